/*
 * Main-looper failure step for DetailActivityFinal$13. It resets the same views as the success
 * step and, like it, sets inEditMode to true, then shows a generic error toast.
 * operationInProgress is left to the task, which clears it right after posting this step.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinal$13$2 implements Runnable {
    private DetailActivityFinal$13 task; 

            @Override
            public final void run() {
                this.task.activity.progressSpinner.setVisibility(View.GONE);
                this.task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
                this.task.activity.blurView.setVisibility(View.GONE);
                this.task.activity.inEditMode = true;
                try {
                    ToastHelper.error(this.task.activity.getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }

    DetailActivityFinal$13$2(DetailActivityFinal$13 task) {
        this.task = task;
    }
}
