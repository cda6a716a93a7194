/*
 * Error path: hides the spinner, its label and the blur overlay, leaves edit mode, clears
 * operationInProgress and shows a short error toast.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

final class DetailActivityFinal$21$4 implements Runnable {
    private DetailActivityFinal$21 task;

    DetailActivityFinal$21$4(DetailActivityFinal$21 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
        task.activity.inEditMode = false;
        task.activity.operationInProgress = false;
        // A NullPointerException from the toast is only logged to Crashlytics, and the flags above
        // are already reset by then.
        try {
            ToastHelper.error(task.activity.getBaseContext(), "Oops something went wrong",
                    Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
    }
}
