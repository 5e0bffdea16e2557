/*
 * Creates a new ScrollTranslateTask for the theme-one activity on each click and runs it on the
 * main thread.
 */
package app.reading.listeners;

import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.Reading.ScrollTranslateTask;

/**
 * Runs the activity's UI task on the main thread when clicked.
 */
public final class ThemeOneUiClickListener implements View.OnClickListener {
   public final ReadingActivityTheme1 activity;
   @Override
   public final void onClick(View view) {
      // Clicks arrive on the main thread, so runOnUiThread runs the task at once rather than
      // queueing it.
      activity.runOnUiThread(new ScrollTranslateTask(activity));
   }

   public ThemeOneUiClickListener(ReadingActivityTheme1 activity) {
      this.activity = activity;
   }
}
