package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class RetryLoadRunnable implements Runnable {
    private DetailActivityFinalSearch activity;

    RetryLoadRunnable(DetailActivityFinalSearch search) {
        activity = search;
    }

    /**
     * crystallizeRetries counts attempts and is never reset here: the first run retries
     * startCrystallize, and every later run hides the blur and shows an error.
     */
    @Override
    public final void run() {
        activity.crystallizeRetries++;
        Log.d("error", "gave");
        if (activity.crystallizeRetries <= 1) {
            activity.startCrystallize(activity.url);
        } else {
            activity.blurView.setVisibility(View.GONE);

            ToastHelper.error(activity, activity.getString(R.string
                    .unable_to_load_wallpaper_error), Toast.LENGTH_SHORT, true).show();
        }
    }
}
