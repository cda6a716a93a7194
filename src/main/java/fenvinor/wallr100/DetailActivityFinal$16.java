package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

/**
 * Applies downloadedFile as the system wallpaper off the main thread, then posts the success and
 * overlay-hiding runnables to the main looper.
 */
final class DetailActivityFinal$16 extends AsyncTask<Object, Object, Object> {
    final DetailActivityFinal activity;

    DetailActivityFinal$16(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Without a downloaded file nothing runs and nothing is posted, so the overlay stays as it
        // is.
        if (activity.downloadedFile != null) {
            activity.operationInProgress = true;

            final Bitmap bitmap = BitmapFactory.decodeFile(activity.downloadedFile.getPath());
            // a file that is no picture ends like a refused wallpaper
            if (bitmap == null) {
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$16$3(this));
                return null;
            }

            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity.getApplicationContext());
            try {
                wallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$16$3(this));
                return null;
            }
            // Both runnables go to the same looper in this order, once setBitmap has succeeded.
            // The blur is therefore hidden before the success step runs.
            new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$16$1(this));
            new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$16$2(this));
            bitmap.recycle();
        }
        return null;
    }
}
