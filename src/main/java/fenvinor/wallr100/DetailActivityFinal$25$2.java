/*
 * Ends DownloadWallpaperTask on the main thread: it hides the spinner, its label and the blur,
 * passes added to markAddedToCollection and shows a success or error toast depending on added.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinal$25$2
        implements Runnable {

    private DownloadWallpaperTask parent;
    /**
     * Whether the image was added; it chooses both the collection mark and the toast.
     */
    private boolean added;

    DetailActivityFinal$25$2(DownloadWallpaperTask parent,boolean newImageAdded) {
        this.parent = parent;
        added = newImageAdded;
    }

    @Override
    public final void run() {
        this.parent.activity.progressSpinner.setVisibility(View.GONE);
        this.parent.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.parent.activity.blurView.setVisibility(View.GONE);
        // inEditMode becomes true on both success and failure. The collection mark and the toast
        // depend on added.
        this.parent.activity.inEditMode = true;
        DetailActivityFinal.markAddedToCollection(this.parent.activity, added);
        try {
            if (added) {
                ToastHelper.success(this.parent.activity.getBaseContext(), "This wallpaper has been added to your collection", Toast.LENGTH_SHORT, true).show();
            } else {
                ToastHelper.error(this.parent.activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
            }
        }
        catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
