/*
 * Syncs the reading screen with the activity's toolbar switch. run() halts any nested scroll, then
 * setUpTranslate() saves the switch state through SharedController. It then shows or hides the
 * per-item view in each child of the container, using a different view id in manager mode, and
 * smooth-scrolls to a fraction of the container's measured height. Finally run() stores that
 * height in contentHeight. All state lives in the activity's fields, and run() uses container and
 * scrollView without a null check, so both must be set before the task runs.
 */
package com.example.mediaplayer.Reading;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.example.mediaplayer.R;
import com.example.mediaplayer.dataControllers.SharedController;

/**
 * Applies the toolbar switch's translate setting to every reading item, then scrolls the reading
 * view to a point derived from the container height and scrollRatio.
 */
public class ScrollTranslateTask implements Runnable {
    /**
     * Activity whose switch, container, scroll view, isManager flag and scrollRatio drive every
     * step; the task keeps no state of its own.
     */
    public final ReadingActivityTheme1 activity;

    public ScrollTranslateTask(ReadingActivityTheme1 readingActivityTheme1) {
        activity = readingActivityTheme1;
    }

    /**
     * Both branches save the flag, toggle each item, then scroll. Showing scrolls further down
     * (ratio plus 0.10), while hiding scrolls higher (ratio minus 0.15, less 100 pixels).
     */
    private void setUpTranslate() {
        if (activity.toolbarSwitch.isChecked()) {
            SharedController.Companion.setTranslate(activity.getApplicationContext(), true);
            if (activity.container != null) {
                // Heights are summed only for non-manager items, and the total is only logged.
                int sum = 0;
                for (int i = 0; i < activity.container.getChildCount(); i++) {
                    if (activity.isManager) {
                        activity.container.getChildAt(i).findViewById(R.id.item_mngreading_per).setVisibility(View.VISIBLE);
                    } else {
                        activity.container.getChildAt(i).findViewById(R.id.item_reading_per).setVisibility(View.VISIBLE);
                        sum = sum + activity.container.getChildAt(i).getMeasuredHeight();
                    }
                }
                // Any exception from scrolling is caught and dropped, so the saved flag and
                // visibility changes stay in place.
                try {
                    Log.i("ppoa", "perrrerere:" + activity.scrollRatio);
                    // The measured height still comes from the last layout pass, before the
                    // visibility change. Example: height 2000 and scrollRatio 0.5 give 2000 * 0.60
                    // = 1200.
                    activity.scrollView.smoothScrollTo(0, (int) (activity.container.getMeasuredHeight() * (activity.scrollRatio + 0.10)));
                } catch (Exception ex) {
                }
                Log.i("ppoa", "lp:" + (sum));
            }
        } else {
            SharedController.Companion.setTranslate(activity.getApplicationContext(), false);
            if (activity.container != null) {
                int sum = 0;
                for (int i = 0; i < activity.container.getChildCount(); i++) {
                    if (activity.isManager) {
                        activity.container.getChildAt(i).findViewById(R.id.item_mngreading_per).setVisibility(View.GONE);
                    } else {
                        activity.container.getChildAt(i).findViewById(R.id.item_reading_per).setVisibility(View.GONE);
                        sum = sum + activity.container.getChildAt(i).getHeight();
                    }
                }
                try {
                    Log.i("ppoa", "perrrerere:" + activity.scrollRatio);
                    // Example: height 2000 and scrollRatio 0.5 give (int) (2000 * 0.35) - 100 =
                    // 600.
                    activity.scrollView.smoothScrollTo(0, (int) (activity.container.getMeasuredHeight() * (activity.scrollRatio - 0.15)) - 100);
                } catch (Exception ex) {
                }
                Log.i("ppoa", "lp:" + (sum));
                Log.i("ppoa", "lp:" + (activity.scrollRatio * sum) + "cp:" + (activity.scrollRatio * activity.contentHeight));
            }
        }

    }

    @Override
    public void run() {
        // stopNestedScroll is called only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.scrollView.stopNestedScroll();
        }
        activity.scrollView.getScrollY();
        for (int i = 0; i < activity.container.getChildCount(); i++) {
            activity.container.getChildAt(i).getHeight();
        }
        Log.i("ppoa", "p1111:" + activity.container.getMeasuredHeight() + "ppp2222:" + activity.contentHeight);
        setUpTranslate();
        // Stored after the scroll, so the log at the start of the next run compares the current
        // height with the value saved here by the previous run.
        activity.contentHeight = activity.container.getMeasuredHeight();

    }
}
