/*
 * On every scroll change, logs the vertical offset of the activity's persianScroll under the tag
 * ppoe. The offsets passed to the callback are not used.
 */
package app.reading.listeners;

import android.util.Log;
import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

public final class ScrollLogListener implements View.OnScrollChangeListener {
    public final ReadingActivityTheme2 activity;

    public ScrollLogListener(ReadingActivityTheme2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.i("ppoe","sda:"+activity.persianScroll.getScrollY());
    }
}
