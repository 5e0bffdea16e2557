/*
 * Opens a popup menu built from the popup_menu resource on click. It hands the captured view,
 * position and break time to a PopupMenuItemClickListener, so a menu choice reaches
 * activity.onPopupItemSelected.
 */
package app.reading.listeners;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.models.BreakTimeModel;

/**
 * Shows the item's popup menu anchored to its button.
 */
public final class ReadingPopupMenuOpener implements View.OnClickListener {
   public final ReadingActivityTheme1 activity;
   public final Button button;
   public final View view;
   public final int position;
   public final BreakTimeModel breakTime;
   @Override
   public final void onClick(View it) {
      // The stored button anchors the popup, so the popup appears by that button whichever view
      // received the click.
      PopupMenu popup = new PopupMenu(activity, button);
      popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
      // Each click builds a fresh popup and a fresh listener holding this item's values.
      popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(activity, view, position, breakTime));
      popup.show();
   }

   public ReadingPopupMenuOpener(ReadingActivityTheme1 activity, Button button, View view, int position, BreakTimeModel breakTime) {
      this.activity = activity;
      this.button = button;
      this.view = view;
      this.position = position;
      this.breakTime = breakTime;
   }
}
