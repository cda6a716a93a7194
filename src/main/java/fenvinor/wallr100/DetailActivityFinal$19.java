/*
 * Starts the UCrop screen for the picture already in downloadedFile, with no download or scaling.
 * It holds operationInProgress true while the screen launches, then posts a runnable that clears
 * the overlay.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.yalantis.ucrop.UCrop;

final class DetailActivityFinal$19 extends AsyncTask<Object, Object, Object> {
    final DetailActivityFinal activity;

    DetailActivityFinal$19(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        activity.operationInProgress = true;

        Uri sourceUri = Uri.fromFile(activity.downloadedFile);
        Log.d("got", "uri");
        // The crop output goes to croppedFile, capped at the desired minimum wallpaper width and
        // height and kept at the source aspect ratio.
        UCrop.of(sourceUri, Uri.fromFile(activity.croppedFile))
                .withMaxResultSize(WallpaperManager.getInstance(activity.getBaseContext()).getDesiredMinimumWidth(),
                        WallpaperManager.getInstance(activity.getBaseContext()).getDesiredMinimumHeight())
                .useSourceImageAspectRatio()
                .start(activity);
        activity.operationInProgress = false;
        new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$19$1(this));
        return null;
    }
}
