/*
 * Sets the pause icon on the static ReadingActivityTheme1.play button. Having no fields, it is
 * shared as one instance.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class SetPauseIconRunnable2 implements Runnable {
    public static final SetPauseIconRunnable2 instance = new SetPauseIconRunnable2();

    @Override
    public final void run() {
        ReadingActivityTheme1.play.setBackgroundResource(R.drawable.ic_pause);
    }
}
