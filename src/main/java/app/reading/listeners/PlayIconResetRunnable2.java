/*
 * Sets the play icon on the static ReadingActivityTheme1.play button, so a single fieldless
 * instance is enough.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class PlayIconResetRunnable2 implements Runnable {
    public static final PlayIconResetRunnable2 instance = new PlayIconResetRunnable2();

    @Override
    public final void run() {
        // It changes a view, so it has to be run on the UI thread.
        ReadingActivityTheme1.play.setBackgroundResource(R.drawable.ic_play_button);
    }
}
