/*
 * Runnable posted to the main looper by the temp-file task when storage is short. It shows the
 * error toast on the UI thread and logs any NullPointerException to Crashlytics.
 */
package fenvinor.wallr100;

import android.widget.Toast;
import com.crashlytics.android.Crashlytics;

final class NotEnoughSpaceRunnable implements Runnable {
    private CreateTempFilesTask task;

    NotEnoughSpaceRunnable(CreateTempFilesTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            ToastHelper.error(task.activity.getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException npe) {
            Crashlytics.logException(npe);
        }
    }
}
