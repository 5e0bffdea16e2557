/*
 * Dialog button handler that starts PackageActivity from a ReadingActivityTheme1.
 */
package app.reading.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.activites.PackageActivity;

public final class OpenPackageListener2 implements DialogInterface.OnClickListener {
    public final ReadingActivityTheme1 activity;

    public OpenPackageListener2(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // The reading activity is not finished here, so it remains on the back stack and Back
        // returns to it.
        activity.startActivity(new Intent(activity, PackageActivity.class));
    }
}
