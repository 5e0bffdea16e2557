package app.reading.listeners;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

/**
 * Shows the given playback position (in milliseconds) as the current time.
 */
public final class TimerUpdater2 implements Runnable {
   public final ReadingActivityTheme2 activity;
   public final int time;
   @Override
   public final void run() {
      // Integer division drops the fraction, so 61999 ms becomes 61 seconds before getTimer
      // formats it.
      activity.currentTimeView.setText(activity.getTimer(time / 1000));
   }

   public TimerUpdater2(ReadingActivityTheme2 activity, int time) {
      this.activity = activity;
      this.time = time;
   }
}
