/*
 * Slides the percentage and its label in with text_slide_in_up, then attaches the listener that
 * swaps them for the spinner when the slide ends.
 */
package fenvinor.wallr100;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinal$21$1 implements Runnable {
    /**
     * This field is package-visible so that listener reaches the activity through owner.
     */
    final DetailActivityFinal$21 owner;

    DetailActivityFinal$21$1(DetailActivityFinal$21 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Animation slideIn = AnimationUtils.loadAnimation(owner.activity, R.anim.text_slide_in_up);
        slideIn.setFillAfter(true);
        owner.activity.loadingTextUnderPercentage.startAnimation(slideIn);
        owner.activity.progressPercentage.startAnimation(slideIn);
        slideIn.setAnimationListener(new DetailActivityFinal$21$1$1(this));
    }
}
