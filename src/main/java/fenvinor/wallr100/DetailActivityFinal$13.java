/*
 * Saves a bitmap on a background thread in two places: first over the activity's downloadedFile,
 * then as a new PNG in a WallR folder on external storage. It holds operationInProgress true while
 * working. After posting DetailActivityFinal$13$1 with the new file on success, or $13$2 on any
 * exception, it clears the flag.
 */
package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class DetailActivityFinal$13 extends AsyncTask {
    final DetailActivityFinal activity; 
    private Bitmap bitmap;

    DetailActivityFinal$13(DetailActivityFinal activity, Bitmap bitmap) {
        super();
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] paramsUnused) {
        this.activity.operationInProgress = true;
        File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WallR" + File.separator);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.activity.downloadedFile);
            // A false return from compress is turned into an IOException so that it takes the
            // failure path; PNG is lossless and ignores the quality value 90.
            if (!this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                fileOutputStream.close();
                throw new IOException("The picture could not be written to " + this.activity.downloadedFile);
            }
            fileOutputStream.close();
            // The tempImage flag is committed only after the first file is written; if the second
            // write then fails, the flag and the first file stay.
            this.activity.preferencesEditor.putBoolean("tempImage", true);
            this.activity.preferencesEditor.commit();
            // The name is the current time in milliseconds plus .png: a value of 123456 gives
            // 123456.png.
            File downloadedImageFile = new File(downloadDir, String.valueOf(System.currentTimeMillis() + ".png"));
            FileOutputStream fileOutputStream2 = new FileOutputStream(downloadedImageFile);
            if (!this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream2)) {
                fileOutputStream2.close();
                throw new IOException("The picture could not be written to " + downloadedImageFile);
            }
            fileOutputStream2.close();
            Runnable success = new DetailActivityFinal$13$1(this, downloadedImageFile);
            new Handler(this.activity.getBaseContext().getMainLooper()).post(success);
            this.activity.operationInProgress = false;
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);

            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$13$2(this));
            this.activity.operationInProgress = false;
        }
        return null;
    }
}
