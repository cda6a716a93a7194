/*
 * Main-thread toast saying the wallpaper finished downloading, reached through the receiver's
 * download task. A NullPointerException while showing it is logged to Crashlytics.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinalSearch$28$2$1 implements Runnable {
    private DetailActivityFinalSearch$28$2 task;

    DetailActivityFinalSearch$28$2$1(DetailActivityFinalSearch$28$2 task) {
        this.task = task;
    }

    @Override
    public final void run() {

        try {
            ToastHelper.success(task.task.activity, "Your wallpaper has finished downloading",
                    Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }
}
