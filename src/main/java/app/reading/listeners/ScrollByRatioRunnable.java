package app.reading.listeners;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Smoothly scrolls the reading view towards the given position, scaled by a ratio.
 */
public final class ScrollByRatioRunnable implements Runnable {
   public final ReadingActivityTheme1 activity;
   public final int[] itemHeight;
   public final int marginHeight;
   public final float ratio;
   @Override
   public final void run() {
      // Like the highlightMargin variant but with an offset of 250. For example,
      // itemHeight[0]=800, marginHeight=400 and ratio=0.3 give 800 - (120 - 250) = 930.
      activity.scrollView.smoothScrollTo(0, itemHeight[0] - ((int)(marginHeight * ratio) - 250));
   }

   public ScrollByRatioRunnable(ReadingActivityTheme1 activity, int[] itemHeight, int marginHeight, float ratio) {
      this.activity = activity;
      this.itemHeight = itemHeight;
      this.marginHeight = marginHeight;
      this.ratio = ratio;
   }
}
