/*
 * Main-thread toast saying the High-quality wallpaper finished downloading, reached through the
 * receiver's download task. A NullPointerException is logged to Crashlytics.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinalSearch$28$5$1 implements Runnable {
    private DetailActivityFinalSearch$28$5 task;

    DetailActivityFinalSearch$28$5$1(DetailActivityFinalSearch$28$5 task) {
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
