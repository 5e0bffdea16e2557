/*
 * Keeps the item action button visible only on the most recently clicked reading item, tracking
 * that item in the activity's container_child.
 */
package app.reading.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Hides the button of the previously selected item and shows it on the clicked one.
 */
public final class ReadingItemClickListener implements View.OnClickListener {
   public final ReadingActivityTheme1 activity;
   @Override
   public final void onClick(View container_child) {
      // If there is no previous item, or it has no such button, the exception is swallowed and the
      // clicked item is still shown.
      try {
         View previousButton = activity.container_child.findViewById(R.id.item_reading_btn);
         previousButton.setVisibility(View.GONE);
      } catch (Exception e) {
      }

      // Recorded before showing the button, so the next click hides this one.
      activity.container_child = container_child;
      TextView btn = container_child.findViewById(R.id.item_reading_btn);
      btn.setVisibility(View.VISIBLE);
   }

   public ReadingItemClickListener(ReadingActivityTheme1 activity) {
      this.activity = activity;
   }
}
