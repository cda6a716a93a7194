/*
 * Posted by the download task after the crop screen has started: it empties and hides the
 * percentage views, then hides the spinner, its label and the blur overlay.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinal$18$2 implements Runnable {
    private DetailActivityFinal$18 task;

    DetailActivityFinal$18$2(DetailActivityFinal$18 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Emptying the texts keeps an old percentage from reappearing when the views are next
        // shown.
        task.activity.loadingTextUnderPercentage.setText("");
        task.activity.progressPercentage.setText("");
        task.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        task.activity.progressPercentage.setVisibility(View.GONE);
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
    }
}
