/*
 * Handles a failed Volley request for ReadingActivityTheme1 by closing its loading dialog and
 * showing a right-to-left Snackbar on reading_root1. The Snackbar's retry action passes the tapped
 * view to onRetryClicked.
 */
package app.reading.listeners;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.google.android.material.snackbar.Snackbar;

public final class ConnectionErrorListener implements Response.ErrorListener {
    public final ReadingActivityTheme1 activity;

    public ConnectionErrorListener(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // The loading dialog goes first, so it is not left spinning over the error bar.
        activity.loadingDialog.dismiss();
        // The bar stays until retry is tapped or it is swiped away.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.reading_root1), "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Retrying is left wholly to the activity; this listener sends no request itself.
                activity.onRetryClicked(it);
            }
        });
        // The message and action are laid out right to left.
        ViewCompat.setLayoutDirection(snackbar.getView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        // The layout direction is set before show, so the bar appears already mirrored.
        snackbar.show();
    }
}
