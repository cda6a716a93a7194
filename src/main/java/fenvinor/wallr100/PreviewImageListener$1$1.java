/*
 * Listener for the fade-in of mainPicture; when it ends, it sets mainPictureSmall to GONE so the
 * faded-out view no longer draws or takes layout space.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;

final class PreviewImageListener$1$1 implements Animation.AnimationListener {
    private PreviewImageListener$1 parent;

    PreviewImageListener$1$1(PreviewImageListener$1 parent) {
        this.parent = parent;
    }

    public final void onAnimationEnd(Animation animation) {
        this.parent.parent.activity.mainPictureSmall.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
