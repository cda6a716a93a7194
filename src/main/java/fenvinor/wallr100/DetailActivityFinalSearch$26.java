/*
 * Saves an already-decoded bitmap without downloading or scaling it. It writes a PNG over the
 * activity's downloadedFile, sets the tempImage flag, writes a time-named PNG copy in
 * WallR/Gallery recorded as tempImagePath, and adds a database row tagged by the crystallised
 * flag. The outcome reaches the main thread through $26$1. Every IOException, including a compress
 * that returns false, posts it with false. That false result still hides the spinner and overlay
 * and marks the wallpaper added; only the toast differs.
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

final class DetailActivityFinalSearch$26 extends AsyncTask {
    final DetailActivityFinalSearch activity;
    private Bitmap bitmap;

    DetailActivityFinalSearch$26(DetailActivityFinalSearch activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected final Object doInBackground(Object... params) {


        // Held true while files are written. It is cleared once the result, or on an IOException
        // the failure, is posted.
        activity.transitionInProgress = true;

        String root = Environment.getExternalStorageDirectory().toString();
        File folder = new File(root + File.separator + "WallR" + File.separator + "Gallery");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(activity.downloadedFile);


            // A false return from compress is turned into an IOException so the failure result is
            // posted.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                stream.close();
                throw new IOException("The picture could not be written to " + activity.downloadedFile);
            }
            stream.close();


            activity.preferencesEditor.putBoolean("tempImage", true);


            activity.preferencesEditor.commit();

            String timeStamp = String.valueOf(System.currentTimeMillis());
            File galleryFile = new File(folder, timeStamp + ".png");
            // Overwrites the tempImagePath set during temp-file setup with the gallery copy's
            // path.
            activity.preferencesEditor.putString("tempImagePath", galleryFile.getPath()).commit();
            stream = new FileOutputStream(galleryFile);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                stream.close();
                throw new IOException("The picture could not be written to " + galleryFile);
            }
            stream.close();


            boolean added;

            // The tag passed to insertWallpaper is unsplashCrystallized or unsplash, depending on
            // the crystallised flag.
            if (activity.crystallised) {


                added = activity.wallpaperDatabase.insertWallpaper(activity.fullImage, "unsplashCrystallized", galleryFile.getPath());
            } else {
                added = activity.wallpaperDatabase.insertWallpaper(activity.fullImage, "unsplash", galleryFile.getPath());
            }

            Handler handler = new Handler(activity.getBaseContext().getMainLooper());
            handler.post(new DetailActivityFinalSearch$26$1(DetailActivityFinalSearch$26.this, added));

            activity.transitionInProgress = false;


        } catch (FileNotFoundException e) {
            // Only this branch logs to Crashlytics; a plain IOException is only printed.
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            activity.transitionInProgress = false;
            new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$26$1(this, false));
        } catch (IOException e) {
            e.printStackTrace();
            activity.transitionInProgress = false;
            new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$26$1(this, false));
        }


        return null;
    }


}
