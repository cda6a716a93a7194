package fenvinor.wallr100;

import android.widget.Toast;

/**
 * Shows the error toast only; overlay views and flags stay unchanged.
 */
final class DetailActivityFinal$21$3 implements Runnable {
    private DetailActivityFinal$21 task;

    DetailActivityFinal$21$3(DetailActivityFinal$21 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ToastHelper.error(task.activity, "Oops. Something went wrong", Toast.LENGTH_LONG, true).show();
    }
}
