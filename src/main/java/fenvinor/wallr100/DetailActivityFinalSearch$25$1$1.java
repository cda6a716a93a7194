/*
 * Animation listener for the slide-in started by DetailActivityFinalSearch$25$1. When that
 * animation ends, it clears and hides the percent labels, shows the spinner and its label with the
 * adding_image_to_gallery text, and starts text_slide_out_down on both. Only onAnimationEnd acts,
 * reaching the activity through parent.parent.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinalSearch$25$1$1 implements Animation.AnimationListener {
    private DetailActivityFinalSearch$25$1 parent;

    DetailActivityFinalSearch$25$1$1(DetailActivityFinalSearch$25$1 parent) {
        this.parent = parent;
    }

    public final void onAnimationEnd(Animation animation) {
        // The task may have ended and hidden the overlay before the slide finished; then the
        // spinner and its label stay hidden.
        if (this.parent.parent.activity.blurView.getVisibility() != View.VISIBLE) {
            return;
        }
        this.parent.parent.activity.progressPercentage.setVisibility(View.GONE);
        this.parent.parent.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        // The texts are emptied as well as hidden, so old percent values cannot flash if the views
        // are shown again.
        this.parent.parent.activity.loadingTextUnderPercentage.setText("");
        this.parent.parent.activity.progressPercentage.setText("");
        this.parent.parent.activity.progressSpinner.setVisibility(View.VISIBLE);
        Animation slideOut = AnimationUtils
                .loadAnimation(this.parent.parent.activity, R.anim.text_slide_out_down);
        // A single Animation object with fillAfter drives both the spinner and its label, so both
        // keep the end state when it finishes.
        slideOut.setFillAfter(true);
        this.parent.parent.activity.progressSpinner.startAnimation(slideOut);
        this.parent.parent.activity.loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
        this.parent.parent.activity.loadingTextUnderSpinkit.setText(R.string.adding_image_to_gallery);
        this.parent.parent.activity.loadingTextUnderSpinkit.startAnimation(slideOut);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
