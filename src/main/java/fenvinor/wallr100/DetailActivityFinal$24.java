package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class DetailActivityFinal$24
        implements Runnable {

    private DetailActivityFinal activity;


    DetailActivityFinal$24(DetailActivityFinal detailActivityFinal) {
        activity = detailActivityFinal;
    }

    @Override
    public final void run() {
        activity.crystallizeRetries++;
        Log.d("error", "gave");
        // If crystallizeRetries starts at 0, the first run retries crystallizeWallpaper once. Every later
        // run hides the blur and shows the error.
        if (activity.crystallizeRetries <= 1) {
            activity.crystallizeWallpaper(activity.mediumImageLink);
            return;
        }
        activity.blurView.setVisibility(View.GONE);
        ToastHelper.error(activity, activity.getString(R.string.unable_to_load_wallpaper_error), Toast.LENGTH_SHORT, true).show();
    }
}
