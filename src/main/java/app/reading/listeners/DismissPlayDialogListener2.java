/*
 * Stateless dialog click handler whose single static instance can be reused wherever a close-only
 * button is needed.
 */
package app.reading.listeners;

import android.content.DialogInterface;

public final class DismissPlayDialogListener2 implements DialogInterface.OnClickListener {
    public static final DismissPlayDialogListener2 instance = new DismissPlayDialogListener2();

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // The id is not checked, so positive, negative and neutral buttons all just close the
        // dialog.
        dialogInterface.dismiss();
    }
}
