/*
 * Posted by the crop-starting task once UCrop has been started: it empties and hides the
 * percentage views and hides the spinner, its label and the blur overlay.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinal$19$1 implements Runnable {
    private DetailActivityFinal$19 task;

    DetailActivityFinal$19$1(DetailActivityFinal$19 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Emptied texts keep a stale percentage from showing the next time the views appear.
        task.activity.loadingTextUnderPercentage.setText("");
        task.activity.progressPercentage.setText("");
        task.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        task.activity.progressPercentage.setVisibility(View.GONE);
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
    }
}
