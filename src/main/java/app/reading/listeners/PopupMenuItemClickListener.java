/*
 * Carries an item's view, position and break time from the moment the popup is built to the moment
 * a menu entry is chosen. It then hands them, with the chosen item, to
 * activity.onPopupItemSelected.
 */
package app.reading.listeners;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.models.BreakTimeModel;

/**
 * Forwards the selected popup menu item to the activity.
 */
public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
   public final ReadingActivityTheme1 activity;
   public final View view;
   public final int position;
   public final BreakTimeModel breakTime;
   @Override
   public final boolean onMenuItemClick(MenuItem it) {
      activity.onPopupItemSelected(view, position, breakTime, it);
      // Returning false tells the popup menu that the click was not consumed.
      return false;
   }

   public PopupMenuItemClickListener(ReadingActivityTheme1 activity, View view, int position, BreakTimeModel breakTime) {
      this.activity = activity;
      this.view = view;
      this.position = position;
      this.breakTime = breakTime;
   }
}
