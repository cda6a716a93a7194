/*
 * Error ending for DownloadWallpaperTask: hides the overlay views, clears inEditMode and
 * operationInProgress, and shows an error toast.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinal$25$3
        implements Runnable {

    private DownloadWallpaperTask parent;

    DetailActivityFinal$25$3(DownloadWallpaperTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.progressSpinner.setVisibility(View.GONE);
        this.parent.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.parent.activity.blurView.setVisibility(View.GONE);
        // Unlike DetailActivityFinal$25$2, this path leaves the activity out of edit mode.
        this.parent.activity.inEditMode = false;
        this.parent.activity.operationInProgress = false;
        try {
            ToastHelper.error(this.parent.activity.getBaseContext(), "Oops something went wrong", Toast.LENGTH_SHORT, true).show();
        }
        catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
