/*
 * Main-thread error toast posted when setting up the Super High download throws. A
 * NullPointerException while showing it is logged to Crashlytics.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinalSearch$28$3 implements Runnable {
    private DetailActivityFinalSearch$28 task;

    DetailActivityFinalSearch$28$3(DetailActivityFinalSearch$28 task) {
        this.task = task;
    }

    @Override
    public final void run() {

        try {
            ToastHelper.error(task.activity, "Oops. Something went wrong",
                    Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }
}
