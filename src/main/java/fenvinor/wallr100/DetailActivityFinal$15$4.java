/*
 * Main-looper failure step for the URL task DetailActivityFinal$15. It hides the spinner, its
 * label and the blur overlay and shows a generic error toast, sending a NullPointerException from
 * the toast to Crashlytics.logException.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Main-looper step after an OutOfMemoryError or a refused setBitmap. Unlike success, it sets
 * inEditMode to false. It still clears operationInProgress.
 */
final class DetailActivityFinal$15$4 implements Runnable {
    /**
     * The task that posted this step; the views and flags are reached through its activity field.
     */
    private DetailActivityFinal$15 task; 

            @Override
            public final void run() {
                this.task.activity.progressSpinner.setVisibility(View.GONE);
                this.task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
                this.task.activity.blurView.setVisibility(View.GONE);
                this.task.activity.inEditMode = false;
                this.task.activity.operationInProgress = false;

                try {
                        ToastHelper.error(this.task.activity.getBaseContext(), "Oops something went wrong", Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                }
            }

    DetailActivityFinal$15$4(DetailActivityFinal$15 task) {
        this.task = task;
    }
}
