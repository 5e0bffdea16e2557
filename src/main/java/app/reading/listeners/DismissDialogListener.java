/*
 * Dialog button handler that just closes its dialog; it holds no state, so the one shared instance
 * serves any dialog.
 */
package app.reading.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }
}
