package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Hides the overlay, clears operationInProgress and shows the error toast.
 */
final class DetailActivityFinal$21$3 implements Runnable {
    private DetailActivityFinal$21 task;

    DetailActivityFinal$21$3(DetailActivityFinal$21 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
        // inEditMode is left as it was, unlike the edit-mode reset in the other error runnables.
        task.activity.operationInProgress = false;
        // This toast uses the activity itself as its context and stays up for Toast.LENGTH_LONG.
        ToastHelper.error(task.activity, "Oops. Something went wrong", Toast.LENGTH_LONG, true).show();
    }
}
