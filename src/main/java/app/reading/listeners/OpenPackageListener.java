/*
 * Dialog button handler that starts PackageActivity from a ReadingActivityTheme2.
 */
package app.reading.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;
import com.example.mediaplayer.activites.PackageActivity;

public final class OpenPackageListener implements DialogInterface.OnClickListener {
    public final ReadingActivityTheme2 activity;

    public OpenPackageListener(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // The reading activity is not finished, so it stays on the back stack beneath
        // PackageActivity and Back returns to it.
        activity.startActivity(new Intent(activity, PackageActivity.class));
    }
}
