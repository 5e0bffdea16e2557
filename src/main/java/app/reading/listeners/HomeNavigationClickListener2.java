/*
 * Opens the home activity from the theme-two reading screen when clicked.
 */
package app.reading.listeners;

import android.content.Intent;
import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;
import com.example.mediaplayer.activites.HomeActivity;

/**
 * Returns to the home screen, clearing the task.
 */
public final class HomeNavigationClickListener2 implements View.OnClickListener {
   public final ReadingActivityTheme2 activity;
   @Override
   public final void onClick(View it) {
      Intent intent = new Intent(activity, HomeActivity.class);
      // If HomeActivity is already in the task, CLEAR_TOP finishes every activity above it,
      // including this reading screen. NEW_TASK lets the launch use or create a task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent);
   }

   public HomeNavigationClickListener2(ReadingActivityTheme2 activity) {
      this.activity = activity;
   }
}
