/*
 * Runnable that starts text_slide_in_up on both percent labels and attaches
 * DetailActivityFinalSearch$25$1$1 to continue the sequence when the animation ends.
 */
package fenvinor.wallr100;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinalSearch$25$1 implements Runnable {
    final DetailActivityFinalSearch$25 parent;

    DetailActivityFinalSearch$25$1(DetailActivityFinalSearch$25 parent) {
        this.parent = parent;
    }

    public final void run() {
        Animation animation = AnimationUtils
                .loadAnimation(this.parent.activity, R.anim.text_slide_in_up);
        animation.setFillAfter(true);
        android.util.Log.d("got", "bitmap");
        this.parent.activity.progressPercentage.startAnimation(animation);
        this.parent.activity.loadingTextUnderPercentage.startAnimation(animation);
        // The listener is attached after startAnimation; this works because the animation only
        // advances when the views next draw, after run returns, so onAnimationEnd still reaches
        // it.
        animation.setAnimationListener(new DetailActivityFinalSearch$25$1$1
                (this));
    }
}
