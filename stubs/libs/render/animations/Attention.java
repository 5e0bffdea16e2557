// Stand-in for the view-animation library, which the Maven registry does not serve; written from the app's calls.
package render.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Attention seekers. */
public class Attention {

    private Attention() {
    }

    /** The view sways left and right with a small tilt, each swing smaller, and ends where it began. */
    public static AnimatorSet Wobble(View view) {
        float width = view.getWidth() > 0 ? view.getWidth() : 48 * view.getResources().getDisplayMetrics().density;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                        0f, -0.25f * width, 0.20f * width, -0.15f * width, 0.10f * width, -0.05f * width, 0f),
                ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -5f, 3f, -3f, 2f, -1f, 0f));
        return set;
    }
}
