package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Applies an image picked through a content Uri as the wallpaper, off the main thread. It then
 * posts $1$1 on success, $1$2 when applying throws, or $1$3 when opening, reading, decoding or
 * setting the wallpaper fails.
 */
final class DetailActivityFinalSearch$1 extends AsyncTask {
    private Uri uri;
    DetailActivityFinalSearch$1(DetailActivityFinalSearch activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    final DetailActivityFinalSearch activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // A leftover temp file from an earlier download is deleted first, and tempFilesReady is
        // cleared with it.
        if (this.activity.wallpaperTempFile.exists()) {
            this.activity.wallpaperTempFile.delete();
            this.activity.tempFilesReady = false;
        }
        try {
            ParcelFileDescriptor descriptor = this.activity.getContentResolver().openFileDescriptor(this.uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
            // The descriptor is closed as soon as decoding returns; the Bitmap does not need it.
            descriptor.close();
            // A null decode (content that is not an image) ends in $1$3, below.
            if (bitmap != null) {
                DetailActivityFinalSearch.markEditedFileChosen(this.activity, true);
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity.getApplicationContext());
                    try {
                        wallpaperManager.setBitmap(bitmap);
                    } catch (IOException e) {
                        // A refused wallpaper ends in $1$3, not in the success runnable.
                        e.printStackTrace();
                        com.crashlytics.android.Crashlytics.logException(e);
                        this.activity.transitionInProgress = false;
                        new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$1$3(this));
                        return null;
                    }
                    new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$1$1(this));
                } catch (Exception e) {
                    this.activity.transitionInProgress = false;
                    e.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(e);
                    new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$1$2(this));
                }
            } else {
                this.activity.transitionInProgress = false;
                new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$1$3(this));
            }
        } catch (IOException e) {
            this.activity.transitionInProgress = false;
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$1$3(this));
        }
        return null;
    }
}
