/*
 * Main-thread long error toast posted when 20 MB or less of external storage is free. A
 * NullPointerException while showing it is logged to Crashlytics.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinalSearch$28$8 implements Runnable {
    private DetailActivityFinalSearch$28 task;

    DetailActivityFinalSearch$28$8(DetailActivityFinalSearch$28 task) {
        this.task = task;
    }

    @Override
    public final void run() {

        try {
            ToastHelper.error(task.activity, "Not enough space to download",
                    Toast.LENGTH_LONG, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }
}
