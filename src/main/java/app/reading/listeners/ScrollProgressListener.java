/*
 * Updates ReadingActivityTheme1's contentHeight and scrollRatio on every scroll in the view tree.
 * The ratio records how far through its scrollable range scrollView currently is.
 */
package app.reading.listeners;

import android.view.ViewTreeObserver;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class ScrollProgressListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ReadingActivityTheme1 activity;

    public ScrollProgressListener(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        // Any exception leaves scrollRatio at its previous value.
        try {
            activity.scrollView.getScrollY();
            activity.contentHeight = activity.scrollView.getChildAt(0).getHeight();
            int scrollY = activity.scrollView.getScrollY();
            // Fraction of the scrollable range, then rounded to one decimal place
            double ratio = ((double) scrollY) / ((double) (activity.contentHeight - activity.scrollView.getHeight()));
            activity.scrollRatio = ratio;
            // Example: scrollY 450, content 2000 and view 1000 give 0.45; round(4.5) is 5, so 0.5
            // is stored.
            activity.scrollRatio = Math.round(ratio * 10.0d) / 10.0d;
        } catch (Exception e) {
        }
    }
}
