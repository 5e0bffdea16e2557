/*
 * Dialog button handler that closes its dialog and then asks for WRITE_EXTERNAL_STORAGE through
 * EasyPermissions on ReadingActivityTheme2.
 */
package app.reading.listeners;

import android.content.DialogInterface;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class RequestStoragePermissionListener implements DialogInterface.OnClickListener {
    public final ReadingActivityTheme2 activity;

    public RequestStoragePermissionListener(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        // Request code 300 comes back to the activity's permission callbacks along with the result
        // of this request.
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(activity, "eeee", 300, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }
}
