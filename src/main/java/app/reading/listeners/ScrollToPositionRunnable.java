package app.reading.listeners;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Smoothly scrolls the reading view towards the given position.
 */
public final class ScrollToPositionRunnable implements Runnable {
   public final ReadingActivityTheme1 activity;
   public final int[] positions;
   public final int index;
   @Override
   public final void run() {
      // positions needs at least one element. With positions[0]=800, index=4 and
      // highlightMargin=30: 800 - (120 - 150) = 830.
      activity.scrollView.smoothScrollTo(0, positions[0] - ((int)(index * activity.highlightMargin) - 150));
   }

   public ScrollToPositionRunnable(ReadingActivityTheme1 activity, int[] positions, int index) {
      this.activity = activity;
      this.positions = positions;
      this.index = index;
   }
}
