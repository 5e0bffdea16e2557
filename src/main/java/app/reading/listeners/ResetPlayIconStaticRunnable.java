/*
 * Puts the play icon back on the static ReadingActivityTheme1.play view. It needs no fields, so
 * one static instance serves all callers.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class ResetPlayIconStaticRunnable implements Runnable {
    public static final ResetPlayIconStaticRunnable instance = new ResetPlayIconStaticRunnable();

    @Override
    public final void run() {
        ReadingActivityTheme1.play.setBackgroundResource(R.drawable.ic_play_button);
    }
}
