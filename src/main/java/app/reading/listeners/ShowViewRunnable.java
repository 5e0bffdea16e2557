/*
 * Reveals the theme-two activity's Persian card when run.
 */
package app.reading.listeners;

import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

/**
 * Makes the activity's hidden view visible.
 */
public final class ShowViewRunnable implements Runnable {
   public final ReadingActivityTheme2 activity;
   @Override
   public final void run() {
      // VISIBLE brings the card back into view whether it was GONE or INVISIBLE before.
      activity.persianCard.setVisibility(View.VISIBLE);
   }

   public ShowViewRunnable(ReadingActivityTheme2 activity) {
      this.activity = activity;
   }
}
