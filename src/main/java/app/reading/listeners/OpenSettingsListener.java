/*
 * View click handler that starts the SettingManager activity from ReadingActivityTheme1. The
 * reading screen keeps running underneath, so Back returns to it.
 */
package app.reading.listeners;

import android.content.Intent;
import android.view.View;

import com.example.mediaplayer.Manager.SettingManager;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class OpenSettingsListener implements View.OnClickListener {
    public final ReadingActivityTheme1 activity;

    public OpenSettingsListener(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, SettingManager.class));
    }
}
