/*
 * Writes an in-memory bitmap as PNG on a background thread: first to the activity's
 * downloadedFile, then to a timestamped file in WallR/Gallery on external storage. It records the
 * gallery path in preferences and in the activity's database, under a tag chosen by crystallised.
 * operationInProgress is set at the start and cleared on each exit. The outcome reaches the main
 * thread through SaveBitmapTask$1, which gets whether a new entry was added, or false on any write
 * error.
 */
package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveBitmapTask extends AsyncTask {
    final DetailActivityFinal activity;
    private Bitmap bitmap;

    SaveBitmapTask(DetailActivityFinal activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        activity.operationInProgress = true;
        File wallRFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "WallR" + File.separator + "Gallery");
        if (!wallRFolder.exists()) {
            wallRFolder.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(activity.downloadedFile);
            // A false result from compress becomes an IOException, so it takes the same path as a
            // file that cannot be opened.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.close();
                throw new IOException("The picture could not be written to " + activity.downloadedFile);
            }
            out.close();
            activity.preferencesEditor.putBoolean("tempImage", true);
            activity.preferencesEditor.commit();
            String timestamp = String.valueOf(System.currentTimeMillis());
            File galleryFile = new File(wallRFolder, timestamp + ".png");
            // The gallery path is stored before the file is written, so it stays stored even if
            // that write fails.
            activity.preferencesEditor.putString("tempImagePath", galleryFile.getPath()).commit();
            FileOutputStream out2 = new FileOutputStream(galleryFile);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out2)) {
                out2.close();
                throw new IOException("The picture could not be written to " + galleryFile);
            }
            out2.close();
            boolean newImageAdded = false;
            if (activity.crystallised) {
                newImageAdded = activity.database.insertWallpaper(activity.largeImageLink, "unsplashCrystallized", galleryFile.getPath());
            } else {
                newImageAdded = activity.database.insertWallpaper(activity.largeImageLink, "unsplash", galleryFile.getPath());
            }
            // The result runnable is posted before the flag is cleared, so it can run while
            // operationInProgress is still true.
            new Handler(activity.getBaseContext().getMainLooper()).post(new SaveBitmapTask$1(this, newImageAdded));
            activity.operationInProgress = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            new Handler(activity.getBaseContext().getMainLooper()).post(new SaveBitmapTask$1(this, false));
            activity.operationInProgress = false;
        } catch (IOException e) {
            e.printStackTrace();
            new Handler(activity.getBaseContext().getMainLooper()).post(new SaveBitmapTask$1(this, false));
            activity.operationInProgress = false;
        }
        return null;
    }
}
