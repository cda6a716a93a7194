package fenvinor.wallr100;

import android.widget.Toast;

/**
 * Main-thread toast after the High download is enqueued. downloadToastPending is cleared only if
 * showing the toast did not throw.
 */
final class DetailActivityFinalSearch$28$4 implements Runnable {
    private DetailActivityFinalSearch$28 task;

    DetailActivityFinalSearch$28$4(DetailActivityFinalSearch$28 task) {
        this.task = task;
    }

    @Override
    public final void run() {

        try {
            ToastHelper.info(task.activity, "Your download has been started. Please check notification",
                    Toast.LENGTH_SHORT, true).show();
            task.activity.downloadToastPending = false;
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }
}
