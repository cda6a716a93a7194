/*
 * Re-renders the already downloaded picture as low-poly on a background thread. doInBackground
 * decodes activity.downloadedFile, runs LowPoly.generate on it, writes the result back to the same
 * file as PNG, and posts LowPolyEditTask$1 to the main looper with the new bitmap or with null. It
 * sets transitionInProgress true at the start and false on failure, and LowPolyEditTask$1 sets it
 * false again in both branches. The file must already hold a picture, such as the one written by
 * DetailActivityFinalSearch$21, or the task stops at the decode step.
 */
package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.uniquestudio.lowpoly.LowPoly;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class LowPolyEditTask extends AsyncTask {
    final DetailActivityFinalSearch activity;

    LowPolyEditTask(DetailActivityFinalSearch search) {
        activity = search;
    }

    @Override
    protected final Object doInBackground(Object[] params) {


        // The flag is set from the background thread before any work, so the activity sees a
        // transition running while decoding and rendering happen.
        activity.transitionInProgress = true;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(activity.downloadedFile.getPath());
        // A missing or undecodable file ends in LowPolyEditTask$1 without a bitmap.
        if (sourceBitmap == null) {
            activity.transitionInProgress = false;
            new Handler(activity.getBaseContext().getMainLooper()).post(new LowPolyEditTask$1(this, null));
            return null;
        }

        Bitmap lowPolyBitmap = LowPoly.generate(sourceBitmap, 20);

        // The source is recycled only when generate returned a new bitmap; recycling the same
        // object would free the picture that is about to be saved.
        if (lowPolyBitmap != sourceBitmap) {
            sourceBitmap.recycle();
        }

        File wallRFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                + "WallR");
        // The permission request does not block; the write below runs immediately either way.
        if (!wallRFolder.exists()) {
            StoragePermissionHelper.requestStoragePermission(activity);
        }
        try {

            // This overwrites the source file. If compress fails, the stream is closed and an
            // IOException is thrown, so both write failures reach the handlers below, which set
            // lowPolyBitmap to null.
            FileOutputStream fos = new FileOutputStream(activity.downloadedFile);
            Log.d("file", "written");
            if (!lowPolyBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.close();
                throw new IOException("The picture could not be written to " + activity.downloadedFile);
            }
            activity.preferencesEditor.putBoolean("tempImage", true);
            activity.preferencesEditor.commit();
            Log.d("inputStream", "generated after lowpoly");
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("Tag", "File not found: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
            lowPolyBitmap = null;
        } catch (IOException e) {
            Log.d("taG", "Error accessing file: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
            lowPolyBitmap = null;
        }
        // Without a saved picture the overlay is only hidden; nothing is shown as crystallised.
        if (lowPolyBitmap == null) {
            activity.transitionInProgress = false;
        }
        Handler uiHandler = new Handler(activity.getBaseContext().getMainLooper());
        uiHandler.post(new LowPolyEditTask$1(this, lowPolyBitmap));

        Log.d("taG", "inside set3");
        return null;
    }
}
