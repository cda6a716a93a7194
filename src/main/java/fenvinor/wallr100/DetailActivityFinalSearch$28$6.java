package fenvinor.wallr100;

import android.widget.Toast;

/**
 * Posted when the High download reports STATUS_RUNNING right after enqueue while
 * downloadToastPending is still true. It repeats the started toast and clears downloadToastPending.
 */
final class DetailActivityFinalSearch$28$6 implements Runnable {
    private DetailActivityFinalSearch$28 task;

    DetailActivityFinalSearch$28$6(DetailActivityFinalSearch$28 task) {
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
