/*
 * Shows the pause icon on the static ReadingActivityTheme1.play view. It is stateless, so one
 * instance is shared.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class SetPauseIconRunnable implements Runnable {
    public static final SetPauseIconRunnable instance = new SetPauseIconRunnable();

    @Override
    public final void run() {
        ReadingActivityTheme1.play.setBackgroundResource(R.drawable.ic_pause);
    }
}
