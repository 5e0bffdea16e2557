package app.reading.listeners;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Smoothly scrolls the reading view towards the given position, scaled by a ratio.
 */
public final class ScrollByRatioRunnable implements Runnable {
   public final ReadingActivityTheme1 activity;
   public final int[] positions;
   public final int index;
   public final float ratio;
   @Override
   public final void run() {
      // Like the highlightMargin variant but with an offset of 250. For example, positions[0]=800,
      // index=4 and ratio=30 give 800 - (120 - 250) = 930.
      activity.scrollView.smoothScrollTo(0, positions[0] - ((int)(index * ratio) - 250));
   }

   public ScrollByRatioRunnable(ReadingActivityTheme1 activity, int[] positions, int index, float ratio) {
      this.activity = activity;
      this.positions = positions;
      this.index = index;
      this.ratio = ratio;
   }
}
