package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Posted to the main looper once the picked image has been handed to WallpaperManager. It hides
 * the percentage views and blurView, shows the spinner and clears operationInProgress.
 */
final class DetailActivityFinal$1$1 implements Runnable {
    private DetailActivityFinal$1 task; 

        @Override
        public final void run() {
            this.task.activity.progressPercentage.setVisibility(View.GONE);
            this.task.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
            this.task.activity.progressSpinner.setVisibility(View.VISIBLE);
            this.task.activity.loadingTextUnderPercentage.setText("");
            this.task.activity.progressPercentage.setText("");
            this.task.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
            this.task.activity.blurView.setVisibility(View.GONE);
            this.task.activity.operationInProgress = false;
            try {
                // A NullPointerException from building or showing the toast goes to
                // Crashlytics.logException instead of escaping the UI thread.
                ToastHelper.info(this.task.activity.getBaseContext(), "Your wallpaper has been set!", Toast.LENGTH_SHORT, true).show();
            } catch (NullPointerException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }

    DetailActivityFinal$1$1(DetailActivityFinal$1 task) {
        this.task = task;
    }
}
