/*
 * Crystallizes again the picture already saved at the activity's downloadedFile: it decodes that
 * file, runs LowPoly.generate with 20 where the download path uses 40, overwrites the same file
 * with the result as a PNG and sets the tempImage preference. Each of its four returns first posts
 * one DetailActivityFinal$22$1 to the main looper, with the new bitmap after a good write or null
 * after a decode or write failure. That runnable hides the overlay, clears operationInProgress and
 * either shows the bitmap or a failure toast.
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

final class DetailActivityFinal$22 extends AsyncTask {
    /**
     * DetailActivityFinal$22$1 reaches the activity through this field.
     */
    final DetailActivityFinal activity;

    DetailActivityFinal$22(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Bitmap lowPolyBitmap;
        // Set before any work; DetailActivityFinal$22$1 clears it again on both of its branches.
        activity.operationInProgress = true;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(activity.downloadedFile.getPath());
        // a file that is no picture decodes to null: DetailActivityFinal$22$1 gets null
        if (sourceBitmap == null) {
            new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$22$1(this, null));
            return null;
        }
        lowPolyBitmap = LowPoly.generate(sourceBitmap, 20);
        // LowPoly may hand back the source itself; recycling it then would free the bitmap that is
        // about to be written.
        if (lowPolyBitmap != sourceBitmap) {
            sourceBitmap.recycle();
        }
        if (!new File(Environment.getExternalStorageDirectory() + File.separator + "WallR").exists()) {
            PermissionHelper.requestStoragePermission(activity);
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(activity.downloadedFile);
            Log.d("file", "written");
            // PNG ignores the quality of 90; a false result becomes an IOException so it reaches
            // the same handler as other write errors.
            if (!lowPolyBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                fileOutputStream.close();
                throw new IOException("The picture could not be written to " + activity.downloadedFile);
            }
            // The flag is stored only after the PNG was fully written.
            activity.preferencesEditor.putBoolean("tempImage", true);
            activity.preferencesEditor.commit();
            Log.d("inputStream", "generated after lowpoly");
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.d("Tag", "File not found: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
            // a failed write ends like a picture that could not be read: DetailActivityFinal$22$1
            // gets no bitmap
            new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$22$1(this, null));
            return null;
        } catch (IOException e) {
            Log.d("taG", "Error accessing file: " + e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
            new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$22$1(this, null));
            return null;
        }
        // reached only after a good write
        new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$22$1(this, lowPolyBitmap));
        Log.d("taG", "inside set3");
        return null;
    }
}
