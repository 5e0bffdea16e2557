/*
 * Closes the dialog whose button was pressed, whichever button it was.
 */
package app.reading.listeners;

import android.content.DialogInterface;

/**
 * Dismisses the dialog it is attached to.
 */
public final class ReadingDialogDismissListener implements DialogInterface.OnClickListener {
   /**
    * Holds no state, so this single instance can be shared by any dialog.
    */
   public static final ReadingDialogDismissListener INSTANCE = new ReadingDialogDismissListener();
   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
