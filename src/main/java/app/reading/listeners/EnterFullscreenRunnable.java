/*
 * Hides the reading screen's controls unless the pin checkbox is checked. It sets the window to
 * fullscreen, slides the bottom media controls and the top frame out, then posts HideViewsRunnable
 * to take them away once the animation has played.
 */
package app.reading.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class EnterFullscreenRunnable implements Runnable {
    public final ReadingActivityTheme1 activity;

    public EnterFullscreenRunnable(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A checked pin box keeps the controls on screen, so nothing happens at all.
        if (!activity.pinCheckBox.isChecked()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Both are exit slides: move_bottom_out is used for the bottom controls and
            // move_top_out for the top frame.
            Animation animationIn = AnimationUtils.loadAnimation(activity, R.anim.move_bottom_out);
            Animation animationInTop = AnimationUtils.loadAnimation(activity, R.anim.move_top_out);
            activity.mediaControllers.startAnimation(animationIn);
            activity.mediaControllerFrame.startAnimation(animationInTop);
            // HideViewsRunnable runs 270 ms later so the slide-out animations play first; the
            // main looper runs it on the UI thread from any caller.
            new Handler(Looper.getMainLooper()).postDelayed(new HideViewsRunnable(activity), 270);
        }
    }
}
