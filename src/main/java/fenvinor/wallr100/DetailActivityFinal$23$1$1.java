/*
 * When the fade-in of the full picture ends, removes the small preview from the layout with GONE;
 * parent.parent leads through DetailActivityFinal$23$1 and DetailActivityFinal$23 to the activity.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;

final class DetailActivityFinal$23$1$1
        implements Animation.AnimationListener {

    private DetailActivityFinal$23$1 parent;

    DetailActivityFinal$23$1$1(DetailActivityFinal$23$1 parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.parent.parent.activity.mainPictureSmall.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
