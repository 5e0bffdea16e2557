// Stand-in for the maker's push module, which is not published to the Maven registry; written from the app's calls.
package com.example.pushnotification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's push-message receiver. This stand-in has no network side: a message arrives as the
 * string extra "message" of an intent that starts the service, holding a JSON object, and is
 * passed to {@link #onMessageReceived} on the main thread; text that is not a JSON object is
 * passed as null. A start without that extra delivers nothing. The service stops itself after each
 * start.
 */
public abstract class MessageService extends Service {

    private static final String EXTRA_MESSAGE = "message";
    private static final String TAG = "pushnotification";

    public MessageService() {
    }

    /** Called once per message; {@code customObject} is null when the message was not a JSON object. */
    public abstract void onMessageReceived(@Nullable JSONObject customObject);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
            onMessageReceived(parse(intent.getStringExtra(EXTRA_MESSAGE)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static JSONObject parse(String message) {
        if (message == null) {
            return null;
        }
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            Log.w(TAG, "message is not a JSON object", e);
            return null;
        }
    }
}
