package app.reading.listeners;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme2$3;

/**
 * Sets the play icon on the play button.
 */
public final class ShowPlayButtonRunnable implements Runnable {
   public final ReadingActivityTheme2$3 host;
   @Override
   public final void run() {
      // Reaches the play button through the host's enclosing-activity field this$0.
      host.this$0.play_btn.setBackgroundResource(R.drawable.ic_play_button);
   }

   public ShowPlayButtonRunnable(ReadingActivityTheme2$3 host) {
      super();
      this.host = host;
   }
}
