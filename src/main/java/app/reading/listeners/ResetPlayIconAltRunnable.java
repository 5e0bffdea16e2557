/*
 * Restores the play icon on the static ReadingActivityTheme1.play view. It holds no state, so one
 * shared instance is used.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class ResetPlayIconAltRunnable implements Runnable {
    public static final ResetPlayIconAltRunnable instance = new ResetPlayIconAltRunnable();

    @Override
    public final void run() {
        // It changes a view, so it must run on the UI thread.
        ReadingActivityTheme1.play.setBackgroundResource(R.drawable.ic_play_button);
    }
}
