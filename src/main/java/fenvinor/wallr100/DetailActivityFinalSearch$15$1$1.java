/*
 * Listener that $15$1 attaches to the slide-in animation of the percentage views. When that
 * animation ends and the overlay is still showing, it empties and hides the percentage and its
 * label. It then slides the spinner and its label out downward, makes them visible and sets the
 * finalising-wallpaper text, so the download view gives way to the finishing step.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinalSearch$15$1$1 implements Animation.AnimationListener {
    private DetailActivityFinalSearch$15$1 owner;

    DetailActivityFinalSearch$15$1$1(DetailActivityFinalSearch$15$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The task may have ended and hidden the overlay before the slide finished; then the
        // spinner and its label stay hidden.
        if (this.owner.owner.activity.blurView.getVisibility() != View.VISIBLE) {
            return;
        }
        this.owner.owner.activity.loadingTextUnderPercentage.setText("");
        this.owner.owner.activity.progressPercentage.setText("");
        this.owner.owner.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        this.owner.owner.activity.progressPercentage.setVisibility(View.GONE);
        Animation slideOut = AnimationUtils.loadAnimation(this.owner.owner.activity, R.anim.text_slide_out_down);
        // Fill-after keeps both views at the animation's end position instead of snapping back
        // when it finishes.
        slideOut.setFillAfter(true);
        this.owner.owner.activity.progressSpinner.startAnimation(slideOut);
        // One Animation instance drives both views, so they move in step.
        this.owner.owner.activity.loadingTextUnderSpinkit.startAnimation(slideOut);
        this.owner.owner.activity.progressSpinner.setVisibility(View.VISIBLE);
        this.owner.owner.activity.loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
        this.owner.owner.activity.loadingTextUnderSpinkit.setText(R.string.finalising_wallpaper);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
