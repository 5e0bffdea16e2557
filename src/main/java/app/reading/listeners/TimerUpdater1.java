package app.reading.listeners;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Shows the given playback position (in milliseconds) as the current time.
 */
public final class TimerUpdater1 implements Runnable {
   public final ReadingActivityTheme1 activity;
   public final int time;
   @Override
   public final void run() {
      // Integer division drops the fraction, so 61999 ms becomes 61 seconds before getTimer
      // formats it.
      activity.currentTimeText.setText(activity.getTimer(time / 1000));
   }

   public TimerUpdater1(ReadingActivityTheme1 activity, int time) {
      this.activity = activity;
      this.time = time;
   }
}
