/*
 * Switches the play button of the theme-one reading screen to its pause icon.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Sets the pause icon on the play button.
 */
public final class PausePlayIconRunnable implements Runnable {
   /**
    * Holds no state, so one shared instance serves; the button comes from a static field of the
    * activity.
    */
   public static final PausePlayIconRunnable INSTANCE = new PausePlayIconRunnable();
   @Override
   public final void run() {
      ReadingActivityTheme1.play.setBackgroundResource(R.drawable.ic_pause);
   }
}
