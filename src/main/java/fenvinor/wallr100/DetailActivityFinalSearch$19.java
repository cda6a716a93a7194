/*
 * Opens the UCrop editor on the already-downloaded picture, without downloading it again. The
 * editor writes to the activity's edited file, and its output is capped at the wallpaper's desired
 * minimum size while keeping the source aspect ratio. transitionInProgress is set only while the
 * editor is being started. Afterwards the loading texts, spinner and blur overlay are cleared on
 * the UI thread.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.yalantis.ucrop.UCrop;

final class DetailActivityFinalSearch$19 extends AsyncTask {
    private final DetailActivityFinalSearch search;


    DetailActivityFinalSearch$19(DetailActivityFinalSearch search) {
        this.search = search;
    }

    protected final Object doInBackground(Object[] params) {
        this.search.transitionInProgress = true;
        Uri uri = Uri.fromFile(search.downloadedFile);
        Log.d("got", "uri");
        UCrop.of(uri, Uri.fromFile(search.editedFile))
                .withMaxResultSize(
                        WallpaperManager.getInstance(search.getBaseContext())
                                .getDesiredMinimumWidth(),
                        WallpaperManager.getInstance(search.getBaseContext())
                                .getDesiredMinimumHeight()).useSourceImageAspectRatio()
                .start(search);
        search.transitionInProgress = false;
        // View changes are posted to the main looper because this code runs on the task's worker
        // thread.
        new Handler(search.getBaseContext().getMainLooper()).post(new Runnable() {
            public final void run() {
                search.loadingTextUnderPercentage.setText("");
                search.progressPercentage.setText("");
                search.loadingTextUnderPercentage.setVisibility(View.GONE);
                search.progressPercentage.setVisibility(View.GONE);
                search.progressSpinner.setVisibility(View.GONE);
                search.loadingTextUnderSpinkit.setVisibility(View.GONE);
                search.blurView.setVisibility(View.GONE);
            }
        });
        return null;
    }
}
