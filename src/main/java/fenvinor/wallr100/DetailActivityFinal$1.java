/*
 * Sets the wallpaper from a content Uri on a background thread. doInBackground deletes any old
 * originalFile, opens the Uri read-only through the ContentResolver, decodes it, flags the cropped
 * file as chosen and hands the bitmap to WallpaperManager. It reports the outcome by posting one
 * of three runnables to the main looper: DetailActivityFinal$1$1 on success; $1$3 on a failed
 * read, a picture that does not decode or a refused setBitmap; and $1$2 on any other exception.
 * Each failure path clears operationInProgress here before posting, and on success $1$1 clears it.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

final class DetailActivityFinal$1 extends AsyncTask {
    /**
     * Left package-private so the posted runnables can reach the activity's views through it.
     */
    final DetailActivityFinal activity; 
    private Uri uri;

    DetailActivityFinal$1(DetailActivityFinal detailActivityFinal, Uri uri) {
        super();
        this.activity = detailActivityFinal;
        this.uri = uri;
    }

    @Override
    protected final Object doInBackground(Object[] paramsUnused) {
        Bitmap originalBitmap = null;
        // The old originalFile is removed before the read starts, so it is gone even when the read
        // later fails.
        if (this.activity.originalFile.exists()) {
            this.activity.originalFile.delete();
        }
        try {
            ParcelFileDescriptor parcelFileDescriptor = this.activity.getContentResolver().openFileDescriptor(this.uri, "r");
            originalBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            // A picture that does not decode ends like a failed read.
            if (originalBitmap != null) {
                // The cropped-file flag is set before setBitmap is tried, so it stays set if
                // setBitmap then fails.
                DetailActivityFinal.setCroppedFileChosen(this.activity, true);
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity.getApplicationContext());
                    try {
                        // An IOException here posts the failure runnable of a failed read instead
                        // of the success runnable.
                        wallpaperManager.setBitmap(originalBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        com.crashlytics.android.Crashlytics.logException(e);
                        this.activity.operationInProgress = false;
                        new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$1$3(this));
                        return null;
                    }
                    new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$1$1(this));
                } catch (Exception e) {
                    this.activity.operationInProgress = false;
                    e.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(e);
                    new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$1$2(this));
                }
            } else {
                this.activity.operationInProgress = false;
                new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$1$3(this));
            }
        } catch (IOException e) {
            this.activity.operationInProgress = false;
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$1$3(this));
        }
        return null;
    }
}
