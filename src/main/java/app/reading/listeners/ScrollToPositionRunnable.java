package app.reading.listeners;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Smoothly scrolls the reading view towards the given position.
 */
public final class ScrollToPositionRunnable implements Runnable {
   public final ReadingActivityTheme1 activity;
   public final int[] itemHeight;
   public final int viewHeight;
   @Override
   public final void run() {
      // itemHeight needs at least one element. With itemHeight[0]=800, viewHeight=400 and
      // highlightMargin=0.3: 800 - (120 - 150) = 830.
      activity.scrollView.smoothScrollTo(0, itemHeight[0] - ((int)(viewHeight * activity.highlightMargin) - 150));
   }

   public ScrollToPositionRunnable(ReadingActivityTheme1 activity, int[] itemHeight, int viewHeight) {
      this.activity = activity;
      this.itemHeight = itemHeight;
      this.viewHeight = viewHeight;
   }
}
