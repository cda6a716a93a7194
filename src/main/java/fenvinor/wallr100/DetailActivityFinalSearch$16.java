/*
 * Applies the already-saved downloadedFile as the wallpaper, off the main thread. It sets
 * transitionInProgress before decoding, then posts $16$1 and $16$2 to hide the overlay and report
 * success, or $16$3 when decoding yields null or setBitmap throws an IOException. When
 * downloadedFile is null the task does nothing and leaves transitionInProgress unchanged.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;

final class DetailActivityFinalSearch$16 extends AsyncTask {
    DetailActivityFinalSearch$16(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    final DetailActivityFinalSearch activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        if (this.activity.downloadedFile != null) {
            this.activity.transitionInProgress = true;
            // decodeFile returns null for a missing or undecodable file, which ends in $16$3 like
            // a refused wallpaper.
            Bitmap bitmap = BitmapFactory.decodeFile(this.activity.downloadedFile.getPath());
            if (bitmap == null) {
                new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$16$3(this));
                return null;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity.getApplicationContext());
            try {
                wallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$16$3(this));
                bitmap.recycle();
                return null;
            }
            // Both runnables go to the main looper in post order, so the overlay is hidden before
            // the toast appears.
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$16$1(this));
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$16$2(this));
            // The bitmap is recycled only after setBitmap has returned, both here and on the
            // IOException path.
            bitmap.recycle();
        }
        return null;
    }
}
