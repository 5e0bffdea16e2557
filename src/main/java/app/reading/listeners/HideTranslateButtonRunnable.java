/*
 * Sets the activity's persianCard to GONE so it leaves the layout. TranslateToggleListener runs
 * this on the UI thread when the translate switch is turned off.
 */
package app.reading.listeners;

import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class HideTranslateButtonRunnable implements Runnable {
    public final ReadingActivityTheme2 activity;

    public HideTranslateButtonRunnable(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.persianCard.setVisibility(View.GONE);
    }
}
