/*
 * Dialog click handler with no fields that only closes its dialog, exposed as one shared static
 * instance.
 */
package app.reading.listeners;

import android.content.DialogInterface;

public final class DismissTitleDialogListener implements DialogInterface.OnClickListener {
    public static final DismissTitleDialogListener instance = new DismissTitleDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // Because the id is ignored, the same instance suits any button slot on any dialog.
        dialogInterface.dismiss();
    }
}
