package app.reading.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class ActivatePackageDialogRunnable implements Runnable {
    public final ReadingActivityTheme2 activity;
    public ActivatePackageDialogRunnable(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    final public void run() {
        ReadingActivityTheme2 globalLifecycle = activity;
        // Not cancelable, so back presses and outside taps do nothing; the user must choose either
        // onReplayConfirm or the package screen to close it.
        new AlertDialog.Builder(globalLifecycle)
                .setCancelable(false)
                .setMessage("برای نمایش ادامه فصل نیاز به فعالسازی پکیج مربوطه را دارید.")
                .setNegativeButton("شروع از ابتدا", (DialogInterface.OnClickListener) (dialog1, i) -> activity.onReplayConfirm(dialog1, i))
                .setPositiveButton("فعالسازی", new OpenPackageListener(globalLifecycle)).show();
    }
}
