/*
 * Takes both control bars of ReadingActivityTheme2 out of the layout by setting them GONE. Because
 * it changes views, it must run on the UI thread.
 */
package app.reading.listeners;

import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class HideBottomBarsRunnable implements Runnable {
    public final ReadingActivityTheme2 activity;

    public HideBottomBarsRunnable(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.mediaControllers.setVisibility(View.GONE);
        activity.includedControls.setVisibility(View.GONE);
    }
}
