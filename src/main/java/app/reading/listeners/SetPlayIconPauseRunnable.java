/*
 * Shows the pause icon on ReadingActivityTheme2's playButton through the activity reference it
 * holds. It changes a view, so it must run on the UI thread.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class SetPlayIconPauseRunnable implements Runnable {
    public final ReadingActivityTheme2 activity;

    public SetPlayIconPauseRunnable(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.playButton.setBackgroundResource(R.drawable.ic_pause);
    }
}
