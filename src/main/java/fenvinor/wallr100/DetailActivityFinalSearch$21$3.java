/*
 * Shows a long error toast for a failed crystallise step.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinalSearch$21$3 implements Runnable {
    private DetailActivityFinalSearch$21 host;

    DetailActivityFinalSearch$21$3(DetailActivityFinalSearch$21 task) {
        this.host = task;
    }

    public final void run() {
        ToastHelper.error(host.search, "Oops. Something went wrong", Toast.LENGTH_LONG, true).show();
    }
}
