/*
 * Closes the dialog, then asks the user for write access to external storage on behalf of the
 * theme-two reading screen.
 */
package app.reading.listeners;

import android.content.DialogInterface;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Dismisses the dialog and asks for the storage write permission.
 */
public final class StoragePermissionDialogListener2 implements DialogInterface.OnClickListener {
   public final ReadingActivityTheme2 activity;
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      // EasyPermissions reports the outcome to the activity under request code 300; "eeee" is
      // passed as the rationale argument.
      EasyPermissions.requestPermissions(activity, "eeee", 300, "android.permission.WRITE_EXTERNAL_STORAGE");
   }

   public StoragePermissionDialogListener2(ReadingActivityTheme2 activity) {
      this.activity = activity;
   }
}
