package fenvinor.wallr100;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import java.io.File;

final class DetailActivityFinalSearch$7 implements View.OnClickListener {
    final DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$7(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.purchased) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected final Void doInBackground(Void[] voidArr) {
                    // Asks for storage permission only when the WallR folder under external storage does
                    // not exist yet.
                    if (!new File(Environment.getExternalStorageDirectory() + File.separator + "WallR").exists()) {
                        StoragePermissionHelper.requestStoragePermission(activity);
                    }
                    return null;
                }

                @Override
                protected final void onPostExecute(Void voidR) {
                    // Runs after the folder check finishes. A crystallised image gets the quality
                    // list with the crystallized entry, otherwise the plain one; neither gets the
                    // image URL.
                    if (activity.crystallised) {
                        StoragePermissionHelper.requestStorageForQualityDialogWithCrystallized(activity);
                    } else {
                        StoragePermissionHelper.requestStorageForQualityDialog(activity);
                    }
                }
            }.execute();
            return;
        }
        this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
    }
}
