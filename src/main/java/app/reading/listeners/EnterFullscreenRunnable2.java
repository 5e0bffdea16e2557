/*
 * For ReadingActivityTheme2, unless the pin checkbox is checked, switches the window to fullscreen
 * and slides mediaControllers and includedControls out. After 270 ms it posts
 * HideBottomBarsRunnable to set both to GONE.
 */
package app.reading.listeners;

import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class EnterFullscreenRunnable2 implements Runnable {
    public final ReadingActivityTheme2 activity;

    public EnterFullscreenRunnable2(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.pinCheckBox.isChecked()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Animation animationIn = AnimationUtils.loadAnimation(activity,R.anim.move_bottom_out);
            Animation animationInTop = AnimationUtils.loadAnimation(activity,R.anim.move_top_out);
            activity.mediaControllers.startAnimation(animationIn);
            activity.includedControls.startAnimation(animationInTop);
            // The no-argument Handler binds to the calling thread's looper, so run has to be
            // called on a thread that has one, normally the UI thread.
            new Handler().postDelayed(new HideBottomBarsRunnable(activity), 270);
        }
    }
}
