/*
 * Hides both media controller views of the theme-one reading screen when run.
 */
package app.reading.listeners;

import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Hides the media controller views.
 */
public final class HideViewsRunnable implements Runnable {
   public final ReadingActivityTheme1 activity;
   @Override
   public final void run() {
      // GONE rather than INVISIBLE, so the layout also gives up the space these views took.
      activity.mediaControllers.setVisibility(View.GONE);
      activity.mediaControllerFrame.setVisibility(View.GONE);
   }

   public HideViewsRunnable(ReadingActivityTheme1 activity) {
      this.activity = activity;
   }
}
