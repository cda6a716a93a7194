/*
 * Posted to the main looper by the wallpaper task once setBitmap has succeeded: it hides the
 * spinner, its label and the blur overlay, sets inEditMode, clears operationInProgress and shows a
 * success toast.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

final class DetailActivityFinal$16$2 implements Runnable {
    private DetailActivityFinal$16 task;

    DetailActivityFinal$16$2(DetailActivityFinal$16 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
        task.activity.inEditMode = true;
        task.activity.operationInProgress = false;
        try {
            // A NullPointerException from the toast is only logged, and the flags are already set
            // by then.
            ToastHelper.success(task.activity.getBaseContext(), "Your wallpaper has been set!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
    }
}
