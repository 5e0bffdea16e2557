/*
 * Replaces the activity's alertDialog with a new non-cancelable dialog. Its negative button calls
 * onRestartConfirmed, and its positive button starts PackageActivity through OpenPackageListener2.
 */
package app.reading.listeners;

import androidx.appcompat.app.AlertDialog;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class ActivatePackageDialogRunnable2 implements Runnable {
    public final ReadingActivityTheme1 activity;

    public ActivatePackageDialogRunnable2(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any dialog still held in alertDialog is closed first so two do not stack. A failure
        // here, such as a null field, is ignored and the new dialog is still shown.
        try {
            if (activity.alertDialog.isShowing()) {
                activity.alertDialog.dismiss();
            }
        } catch (Exception e) {
        }

        activity.alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("برای نمایش ادامه فصل نیاز به فعالسازی پکیج مربوطه را دارید.")
                .setNegativeButton("شروع از ابتدا", (dialog, which) -> activity.onRestartConfirmed(dialog, which))
                .setPositiveButton("فعالسازی", new OpenPackageListener2(activity)).show();
    }
}
