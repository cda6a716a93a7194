package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

/**
 * Handles an OutOfMemoryError during scaling, or a failed write of the scaled picture. It hides
 * the overlay, leaves edit mode, clears operationInProgress and shows an error toast; a toast
 * NullPointerException is only logged.
 */
final class DetailActivityFinal$18$3 implements Runnable {
    private DetailActivityFinal$18 task;

    DetailActivityFinal$18$3(DetailActivityFinal$18 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
        task.activity.inEditMode = false;
        task.activity.operationInProgress = false;
        try {
            ToastHelper.error(task.activity.getBaseContext(), "Oops something went wrong",
                    Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
    }
}
