package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Each run counts one failure in collectionRetries. Starting from 0, it retries once with the medium
 * image link and then gives up with an error toast.
 */
final class RetryWallpaperLoad implements Runnable {
    private DetailActivityFinal activity;

    RetryWallpaperLoad(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.collectionRetries++;
        Log.d("error", "gave");
        if (activity.collectionRetries <= 1) {
            activity.addToCollection(activity.mediumImageLink);
        } else {
            activity.blurView.setVisibility(View.GONE);
            ToastHelper.error(activity, activity.getString(R.string.unable_to_load_wallpaper_error), Toast.LENGTH_SHORT, true).show();
        }
    }
}
