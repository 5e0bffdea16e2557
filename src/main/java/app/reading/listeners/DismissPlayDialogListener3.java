/*
 * Stateless dialog click handler, shared through one static instance because it carries no fields.
 */
package app.reading.listeners;

import android.content.DialogInterface;

public final class DismissPlayDialogListener3 implements DialogInterface.OnClickListener {
    public static final DismissPlayDialogListener3 instance = new DismissPlayDialogListener3();

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // Whichever button was pressed, the only effect is closing the dialog; the id is unused.
        dialogInterface.dismiss();
    }
}
