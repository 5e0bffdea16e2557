/*
 * Each time the compound button changes, saves its state through SharedController's
 * setShowInBackground, using the application context.
 */
package app.reading.listeners;

import android.widget.CompoundButton;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.dataControllers.SharedController;

public final class ShowInBackgroundListener implements CompoundButton.OnCheckedChangeListener {
    public final ReadingActivityTheme1 activity;

    public ShowInBackgroundListener(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new checked state is passed straight through; nothing is read back or shown.
        SharedController.Companion.setShowInBackground(activity.getApplicationContext(), isChecked);
    }
}
