package fenvinor.wallr100;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Purchased users get a background check for the WallR folder, followed by the storage request
 * of a quality dialog. Others are sent to the Pro screen.
 */
final class DownloadClickListener implements View.OnClickListener {
    final DetailActivityFinal activity;

    DownloadClickListener(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isPurchased) {
            final DownloadClickListener listener = this;
            new AsyncTask() {
                @Override
                protected final Object doInBackground(Object[] params) {
                    // The folder check is file I/O, so it runs in doInBackground. A missing folder
                    // triggers a storage permission request.
                    if (!new File(Environment.getExternalStorageDirectory() + File.separator + "WallR").exists()) {
                        PermissionHelper.requestStoragePermission(listener.activity);
                    }

                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    // onPostExecute runs on the UI thread after the check, whether or not the
                    // folder existed. A crystallised picture gets the list with "Crystallized".
                    if (listener.activity.crystallised) {
                        PermissionHelper.requestStorageForQualityDialogWithCrystallized(listener.activity);
                    } else {
                        PermissionHelper.requestStorageForQualityDialog(listener.activity);
                    }
                }
            }.execute(new Object[0]);
        } else {
            this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
        }
    }
}
