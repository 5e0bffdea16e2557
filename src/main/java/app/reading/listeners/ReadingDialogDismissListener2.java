package app.reading.listeners;

import android.content.DialogInterface;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

/**
 * Dismisses the dialog it is attached to.
 */
public final class ReadingDialogDismissListener2 implements DialogInterface.OnClickListener {
   /**
    * Holds no state, so one shared instance can be attached to any number of dialogs.
    */
   public static final app.reading.listeners.ReadingDialogDismissListener2 INSTANCE = new app.reading.listeners.ReadingDialogDismissListener2();
   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      int state = ReadingActivityTheme2.defaultZero;
      dialogInterface.dismiss();
   }
}
