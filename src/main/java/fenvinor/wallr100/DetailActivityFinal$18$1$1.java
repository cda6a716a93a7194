/*
 * Listens to the slide-in of the download percentage. When it ends, it hides and empties the
 * percentage and its label, shows the spinner with a label announcing the editing tool, and plays
 * a slide-out-down animation on both. The start and repeat callbacks do nothing.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinal$18$1$1 implements Animation.AnimationListener {
    private DetailActivityFinal$18$1 task;

    DetailActivityFinal$18$1$1(DetailActivityFinal$18$1 task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The task may have ended and hidden the overlay before the slide finished; then the
        // spinner and its label stay hidden.
        if (task.owner.activity.blurView.getVisibility() != View.VISIBLE) {
            return;
        }
        task.owner.activity.progressPercentage.setVisibility(View.GONE);
        task.owner.activity.loadingTextUnderPercentage.setVisibility(View.GONE);

        task.owner.activity.loadingTextUnderPercentage.setText("");
        task.owner.activity.progressPercentage.setText("");

        task.owner.activity.progressSpinner.setVisibility(View.VISIBLE);
        // The finished slide-in is replaced by a new animation held in the same parameter, and the
        // spinner and its label share this one instance.
        animation = AnimationUtils.loadAnimation(task.owner.activity, R.anim.text_slide_out_down);
        animation.setFillAfter(true);
        task.owner.activity.progressSpinner.startAnimation(animation);
        task.owner.activity.loadingTextUnderSpinkit.startAnimation(animation);
        task.owner.activity.loadingTextUnderSpinkit.setVisibility(View.VISIBLE);

        task.owner.activity.loadingTextUnderSpinkit.setText(R.string.opening_editing_tool_now);
        // Starting the shared animation on the label again restarts it there after the new text is
        // set.
        task.owner.activity.loadingTextUnderSpinkit.startAnimation(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
