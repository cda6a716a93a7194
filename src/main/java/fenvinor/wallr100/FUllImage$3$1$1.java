/*
 * Listener on the full image's fade-in: when the fade-in finishes, it removes the thumbnail and
 * the loading spinner.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;

final class FUllImage$3$1$1 implements Animation.AnimationListener {
    private FUllImage$3$1 parent;

    FUllImage$3$1$1(FUllImage$3$1 parentListener) {
        this.parent = parentListener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Setting GONE only at the end keeps the thumbnail under the full image for the whole
        // crossfade.
        this.parent.outer.thumbView.setVisibility(View.GONE);
        this.parent.outer.activity.loadingSpinner.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
