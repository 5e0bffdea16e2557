/*
 * Builds and shows a non-cancelable dialog on a ReadingActivityTheme2. The negative button hands
 * the click to the activity's onReplayConfirm, and the positive button starts PackageActivity
 * through OpenPackageListener.
 */
package app.reading.listeners;

import androidx.appcompat.app.AlertDialog;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class ActivatePackageDialogRunnable implements Runnable {
    public final ReadingActivityTheme2 activity;
    public ActivatePackageDialogRunnable(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        // No reference to the dialog is kept, so nothing here can dismiss it later.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("برای نمایش ادامه فصل نیاز به فعالسازی پکیج مربوطه را دارید.")
                .setNegativeButton("شروع از ابتدا", (dialog, which) -> activity.onReplayConfirm(dialog, which))
                .setPositiveButton("فعالسازی", new OpenPackageListener(activity)).show();
    }
}
