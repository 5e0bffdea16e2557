/*
 * On click, saves translateSwitch's state through SharedController.setTranslate. It then runs
 * ShowViewRunnable when the switch is on, or HideTranslateButtonRunnable to hide persianCard when
 * it is off.
 */
package app.reading.listeners;

import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;
import com.example.mediaplayer.dataControllers.SharedController;

public final class TranslateToggleListener implements View.OnClickListener {
    public final ReadingActivityTheme2 activity;

    public TranslateToggleListener(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.translateSwitch.isChecked()) {
            SharedController.Companion.setTranslate(activity.getApplicationContext(), true);
            // runOnUiThread runs the runnable at once when called on the UI thread, as click
            // handlers are, and posts it otherwise.
            activity.runOnUiThread(new ShowViewRunnable(activity));
        } else {
            SharedController.Companion.setTranslate(activity.getApplicationContext(), false);
            activity.runOnUiThread(new HideTranslateButtonRunnable(activity));
        }
    }
}
