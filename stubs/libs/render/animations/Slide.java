// Stand-in for the view-animation library, which the Maven registry does not serve; written from the app's calls.
package render.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Vertical slides. */
public class Slide {

    private Slide() {
    }

    /** The view rises from one view-height below its place and fades in, ending in place and opaque. */
    public static AnimatorSet InUp(View view) {
        float distance = heightOf(view);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, distance, 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        return set;
    }

    /** The view sinks from its place to below the bottom of its parent and fades out. */
    public static AnimatorSet OutDown(View view) {
        float distance = heightOf(view);
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            distance = Math.max(distance, parent.getHeight() - view.getTop());
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, distance),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        return set;
    }

    /** The laid-out height, else the measured one, else 48 dp for a view not laid out yet. */
    private static float heightOf(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        if (view.getMeasuredHeight() > 0) {
            return view.getMeasuredHeight();
        }
        return 48 * view.getResources().getDisplayMetrics().density;
    }
}
