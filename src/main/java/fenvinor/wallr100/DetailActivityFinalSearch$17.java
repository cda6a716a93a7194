package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Retry after a load error. The first failure restarts setAsWallpaper with the same url; later ones
 * hide the overlay and show the error toast.
 */
final class DetailActivityFinalSearch$17 implements Runnable {
    private DetailActivityFinalSearch activity;
    DetailActivityFinalSearch$17(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // setWallpaperRetries counts failures and is not reset here, so at most one retry starts from
        // this runnable.
        this.activity.setWallpaperRetries = this.activity.setWallpaperRetries + 1;
        Log.d("error", "gave");
        if (this.activity.setWallpaperRetries <= 1) {
            this.activity.setAsWallpaper(this.activity.url);
            return;
        }
        this.activity.blurView.setVisibility(View.GONE);
        ToastHelper.error(this.activity, this.activity.getString(R.string.unable_to_load_wallpaper_error), Toast.LENGTH_SHORT, true).show();
    }
}
