/*
 * Main-looper success step for the URL task DetailActivityFinal$15. It hides the spinner, its
 * label and the blur overlay and shows an info toast, sending any NullPointerException from the
 * toast to Crashlytics.logException.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Main-looper success step, posted once setBitmap has returned. It returns to edit mode and
 * clears operationInProgress.
 */
final class DetailActivityFinal$15$3 implements Runnable {
    private DetailActivityFinal$15 task; 

            @Override
            public final void run() {
                this.task.activity.progressSpinner.setVisibility(View.GONE);
                this.task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
                // DetailActivityFinal$15$2 is posted just before this step and already hides the
                // overlay, so hiding it again here changes nothing.
                this.task.activity.blurView.setVisibility(View.GONE);
                this.task.activity.inEditMode = true;
                this.task.activity.operationInProgress = false;

                try {
                        ToastHelper.info(this.task.activity.getBaseContext(), "Your wallpaper has been set!", Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                }
            }

    DetailActivityFinal$15$3(DetailActivityFinal$15 task) {
        this.task = task;
    }
}
