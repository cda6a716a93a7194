/*
 * Main-thread error toast, built with the activity's base context, posted when temp-file setup
 * finds too little free space. A NullPointerException is logged to Crashlytics.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinalSearch$30$1 implements Runnable {

    private DetailActivityFinalSearch$30 task;

    DetailActivityFinalSearch$30$1(DetailActivityFinalSearch$30 task) {
        this.task = task;
    }

    @Override
    public final void run() {

        try {
            ToastHelper.error(task.activity.getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }
}
