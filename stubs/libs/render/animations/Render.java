// Stand-in for the view-animation library, which the Maven registry does not serve; written from the app's calls.
package render.animations;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;

/** Plays one AnimatorSet with a duration (1000 ms unless set) and an accelerate-decelerate curve. */
public class Render {

    private long duration = 1000;
    private AnimatorSet animation;

    /** The context is accepted for the call shape only; the animators need none. */
    public Render(Context context) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimation(AnimatorSet animation) {
        this.animation = animation;
    }

    /** Starts the animation set last given; does nothing when none was. */
    public void start() {
        if (animation == null) {
            return;
        }
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }
}
