/*
 * Passes each touch on a ReadingActivityTheme2 view to the activity's onRootTouch.
 */
package app.reading.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final ReadingActivityTheme2 activity;

    public ScrollTouchListener(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.onRootTouch(v,event);
        // Returning false leaves the event unconsumed, so normal scrolling and clicks still
        // happen.
        return false;
    }
}
