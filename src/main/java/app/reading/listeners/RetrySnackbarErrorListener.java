/*
 * Handles a failed Volley request on the theme-two screen by closing the loading dialog. It then
 * shows a snackbar whose retry action calls activity.onRetryClick.
 */
package app.reading.listeners;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme2;
import com.google.android.material.snackbar.Snackbar;

/**
 * On a request error hides the loading dialog and offers a retry in a snackbar.
 */
public final class RetrySnackbarErrorListener implements Response.ErrorListener {
   public final ReadingActivityTheme2 activity;
   @Override
   public final void onErrorResponse(VolleyError error) {
      activity.loadingDialog.dismiss();
      // LENGTH_INDEFINITE keeps the message on screen until the retry action is used or the
      // snackbar is dismissed some other way.
      Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.reading_root2), "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE);
      snackbar.setAction("تلاش مجدد", (View it) -> {
         activity.onRetryClick(it);
      });
      // The message and action label are Persian text, so the snackbar is laid out right to left.
      ViewCompat.setLayoutDirection(snackbar.getView(), ViewCompat.LAYOUT_DIRECTION_RTL);
      snackbar.show();
   }

   public RetrySnackbarErrorListener(ReadingActivityTheme2 activity) {
      this.activity = activity;
   }
}
