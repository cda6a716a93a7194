package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

/**
 * Failure end of setting downloadedFile (not decodable, or the wallpaper was refused): hides the
 * loading views, clears operationInProgress and shows the error.
 */
final class DetailActivityFinal$16$3 implements Runnable {
    private DetailActivityFinal$16 task;

    DetailActivityFinal$16$3(DetailActivityFinal$16 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
        task.activity.operationInProgress = false;
        try {
            ToastHelper.error(task.activity.getBaseContext(), "Oops something went wrong", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
    }
}
