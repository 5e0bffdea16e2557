/*
 * Switches the theme-two play button to its play icon; ShowPauseButtonRunnable switches it to
 * pause.
 */
package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme2;

/**
 * Sets the play icon on the play button.
 */
public final class ShowPlayButtonRunnable implements Runnable {
   public final ReadingActivityTheme2 host;
   @Override
   public final void run() {
      // The button's background serves as its icon, so replacing it changes what the user sees.
      host.playButton.setBackgroundResource(R.drawable.ic_play_button);
   }

   public ShowPlayButtonRunnable(ReadingActivityTheme2 host) {
      this.host = host;
   }
}
