/*
 * Posted by $15 once the download has decoded into a bitmap. It starts the slide-in-up animation
 * on the percentage and its label, and attaches $15$1$1 so that these are swapped for the
 * finalising spinner when the animation ends.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinalSearch$15$1 implements Runnable {
    final DetailActivityFinalSearch$15 owner;

    DetailActivityFinalSearch$15$1(DetailActivityFinalSearch$15 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Log.d("onComplete", "8");
        Animation slideIn = AnimationUtils.loadAnimation(this.owner.activity, R.anim.text_slide_in_up);
        slideIn.setFillAfter(true);
        Log.d("onComplete", "9");
        this.owner.activity.loadingTextUnderPercentage.startAnimation(slideIn);
        this.owner.activity.progressPercentage.startAnimation(slideIn);
        slideIn.setAnimationListener(new DetailActivityFinalSearch$15$1$1(this));
    }
}
