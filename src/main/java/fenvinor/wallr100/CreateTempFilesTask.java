/*
 * Background task that checks free external storage and, when there is enough, creates the
 * activity's three working files in a hidden WallR temp folder. It also records the downloaded
 * file's path in preferences. The File fields it assigns on the activity are what later steps use;
 * when space is short it only posts a toast to the main thread.
 */
package fenvinor.wallr100;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;

final class CreateTempFilesTask extends AsyncTask {

    final DetailActivityFinal activity;

    CreateTempFilesTask(DetailActivityFinal activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] data) {
        // Integer division by 1048576 gives whole mebibytes, so at least 20 MiB must be free: 20.9
        // MiB becomes 20 and passes, while 19.9 MiB becomes 19 and fails.
        if (Environment.getExternalStorageDirectory().getFreeSpace() / 1048576L > 19L) {
            File tempFilesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "WallR" + File.separator + ".temp" + File.separator + ".hide");
            if (!tempFilesDirectory.exists()) {
                tempFilesDirectory.mkdirs();
            }
            // The fields are assigned before any file is created, so they stay set even if
            // createNewFile throws.
            activity.originalFile = new File(tempFilesDirectory, "pictureFile");
            activity.downloadedFile = new File(tempFilesDirectory, "tempImageFile");
            activity.croppedFile = new File(tempFilesDirectory, "SampleCropImage");
            try {
                activity.originalFile.createNewFile();
                activity.downloadedFile.createNewFile();
                activity.croppedFile.createNewFile();
                activity.preferencesEditor.putString("tempImagePath", activity.downloadedFile.getPath()).commit();
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            } catch (NullPointerException npe) {
                Crashlytics.logException(npe);
            }
        } else {
            new Handler(activity.getBaseContext().getMainLooper()).post(new NotEnoughSpaceRunnable(this));
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }
}
