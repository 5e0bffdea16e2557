// Stand-in for the maker's push module, which is not published to the Maven registry; written from the app's calls.
package com.example.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Entry point of the push module. */
public final class Notification {

    private static final String TAG = "pushnotification";

    private Notification() {
    }

    /**
     * Starts {@code service}, the app's MessageService. Android 8 and later refuse this while the
     * app is in the background; the refusal is logged and nothing else happens.
     */
    public static void runService(Context context, Class<? extends MessageService> service) {
        try {
            context.startService(new Intent(context, service));
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "could not start " + service.getName(), e);
        }
    }
}
