/*
 * Dialog button handler that closes its dialog and then asks for WRITE_EXTERNAL_STORAGE through
 * EasyPermissions on ReadingActivityTheme1.
 */
package app.reading.listeners;

import android.content.DialogInterface;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class RequestStoragePermissionDialogListener implements DialogInterface.OnClickListener {
    public final ReadingActivityTheme1 activity;

    public RequestStoragePermissionDialogListener(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        // Request code 300 is the code that comes back to the activity's permission callbacks with
        // the result of this request.
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(activity, "eeee", 300, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }
}
