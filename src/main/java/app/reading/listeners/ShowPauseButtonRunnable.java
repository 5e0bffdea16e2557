/*
 * Switches the theme-two play button to its pause icon; ShowPlayButtonRunnable switches it back.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme2;

/**
 * Sets the pause icon on the play button.
 */
public final class ShowPauseButtonRunnable implements Runnable {
   public final ReadingActivityTheme2 host;
   @Override
   public final void run() {
      // The button's background serves as its icon, so replacing it changes what the user sees.
      host.playButton.setBackgroundResource(R.drawable.ic_pause);
   }

   public ShowPauseButtonRunnable(ReadingActivityTheme2 host) {
      this.host = host;
   }
}
