package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Main-looper cleanup after an IOException while opening or decoding the picked uri, a picture
 * that does not decode, or a refused setBitmap. It resets the same views as the other outcomes. operationInProgress was
 * already cleared before posting.
 */
final class DetailActivityFinal$1$3 implements Runnable {
    private DetailActivityFinal$1 task; 

            @Override
            public final void run() {
                this.task.activity.progressPercentage.setVisibility(View.GONE);
                this.task.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
                this.task.activity.loadingTextUnderPercentage.setText("");
                this.task.activity.progressPercentage.setText("");
                this.task.activity.progressSpinner.setVisibility(View.VISIBLE);
                this.task.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
                this.task.activity.blurView.setVisibility(View.GONE);
                try {
                        // A NullPointerException from the toast goes to Crashlytics.logException.
                        ToastHelper.error(this.task.activity.getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                }
            }

    DetailActivityFinal$1$3(DetailActivityFinal$1 task) {
        this.task = task;
    }
}
