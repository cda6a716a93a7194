/*
 * Main-looper success step for the save task DetailActivityFinal$13. It hides the spinner, its
 * label and the blur overlay, puts the activity back into edit mode and shows a long info toast
 * ending in the path of the copy written under the WallR folder.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;
import java.io.File;

final class DetailActivityFinal$13$1 implements Runnable {
    private DetailActivityFinal$13 task; 
    /**
     * The time-named copy in the WallR folder, not downloadedFile.
     */
    private File file;

            @Override
            public final void run() {
                this.task.activity.progressSpinner.setVisibility(View.GONE);
                this.task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
                this.task.activity.blurView.setVisibility(View.GONE);
                this.task.activity.inEditMode = true;
                try {
                    ToastHelper.info(this.task.activity.getBaseContext(), this.task.activity.getString(R.string.the_crystallized_wallpaper_has_been_downloaded_at) + " " + this.file.getPath(), Toast.LENGTH_LONG, true).show();
                } catch (NullPointerException e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }

    DetailActivityFinal$13$1(DetailActivityFinal$13 task, File file) {
        this.task = task;
        this.file = file;
    }
}
