/*
 * Follows the slide-in animation that DetailActivityFinal$15$1 starts on the percentage views.
 * When that animation ends while the blur overlay still shows, it clears and hides the percentage
 * readout and slides in the spinner with a finalising label. The start and repeat callbacks do
 * nothing.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinal$15$1$1 implements Animation.AnimationListener {
    /**
     * The runnable that attached this listener; its task field leads to the activity.
     */
    private DetailActivityFinal$15$1 owner; 

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The task may have ended and hidden the overlay before the slide finished; then the
            // spinner and its label stay hidden.
            if (this.owner.task.activity.blurView.getVisibility() != View.VISIBLE) {
                return;
            }
            this.owner.task.activity.loadingTextUnderPercentage.setText("");
            this.owner.task.activity.progressPercentage.setText("");
            this.owner.task.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
            this.owner.task.activity.progressPercentage.setVisibility(View.GONE);
            Animation slideOut = AnimationUtils.loadAnimation(this.owner.task.activity, R.anim.text_slide_out_down);
            // setFillAfter keeps both views at the animation's end position; one Animation object
            // drives the spinner and its label together.
            slideOut.setFillAfter(true);
            this.owner.task.activity.progressSpinner.startAnimation(slideOut);
            this.owner.task.activity.loadingTextUnderSpinkit.startAnimation(slideOut);
            this.owner.task.activity.progressSpinner.setVisibility(View.VISIBLE);
            this.owner.task.activity.loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
            this.owner.task.activity.loadingTextUnderSpinkit.setText(R.string.finalising_wallpaper);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

    DetailActivityFinal$15$1$1(DetailActivityFinal$15$1 owner) {
        this.owner = owner;
    }
}
