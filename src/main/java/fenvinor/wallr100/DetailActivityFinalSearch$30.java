/*
 * Prepares the temporary files used by the save tasks, on a background thread. With enough free
 * space it makes the folder, builds three files in it and creates them empty, then stores
 * downloadedFile's path as tempImagePath. Otherwise it posts $30$1 to the main thread.
 */
package fenvinor.wallr100;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Creates three temp files in the hidden WallR/.temp/.hide folder and assigns them to activity
 * fields. tempFilesReady records whether setup went ahead.
 */
final class DetailActivityFinalSearch$30 extends AsyncTask {

    final DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$30(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }


    @Override
    protected final Object doInBackground(Object... params) {
        final String root = Environment.getExternalStorageDirectory().toString();

        // Free space is counted in whole MB, floored. For example, 19.8 MB becomes 19 and fails
        // the check, so at least 20 whole MB are needed.
        long availableSpace = (Environment.getExternalStorageDirectory().getFreeSpace()) / (1024 * 1024);

        if (availableSpace > 19) {

            final File folder = new File(root + File.separator + "WallR" + File.separator + ".temp" + File.separator + ".hide");

            if (!folder.exists()) {
                folder.mkdirs();
            }

            File pictureFile = new File(folder, "pictureFile");
            File downloadedFile = new File(folder, "tempImageFile");
            File editedFile = new File(folder, "SampleCropImage");


            // The fields are set before the files are created, so they point at these paths even
            // if creation throws.
            activity.wallpaperTempFile = pictureFile;
            activity.downloadedFile = downloadedFile;
            activity.editedFile = editedFile;

            try {


                // createNewFile returns false without touching a file that already exists, so
                // leftovers from an earlier run keep their contents.
                activity.wallpaperTempFile.createNewFile();

                activity.downloadedFile.createNewFile();

                activity.editedFile.createNewFile();

                // Reached only after all three creations succeed. An IOException leaves
                // tempFilesReady at its previous value.
                activity.tempFilesReady = true;

                    activity.preferencesEditor.putString("tempImagePath", activity.downloadedFile.getPath()).commit();



            } catch (IOException e) {

                e.printStackTrace();

                com.crashlytics.android.Crashlytics.logException(e);

            } catch (NullPointerException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }


        } else {

            activity.tempFilesReady = false;


            Handler handler = new Handler(activity.getBaseContext().getMainLooper());
            handler.post(new DetailActivityFinalSearch$30$1(DetailActivityFinalSearch$30.this));


        }


        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity.tempFilesReady == true) {
            if (activity.viewsReady == false) {

            } else {

            }
        }
    }

}
