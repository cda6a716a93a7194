/*
 * Runnable that ends the add-to-collection sequence. It hides the spinner, its label and the blur
 * overlay, marks the wallpaper as edited, calls markAddedToCollection, and shows a success or
 * error toast according to added.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$25$2 implements Runnable {
    private DetailActivityFinalSearch$25 parent;
    private boolean added;

    DetailActivityFinalSearch$25$2(DetailActivityFinalSearch$25 parent, boolean added) {
        this.parent = parent;
        this.added = added;
    }

    public final void run() {
        this.parent.activity.progressSpinner.setVisibility(View.GONE);
        this.parent.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.parent.activity.blurView.setVisibility(View.GONE);
        this.parent.activity.wallpaperEdited = true;
        // markAddedToCollection gets true whatever value added holds; only the choice of toast
        // depends on added.
        DetailActivityFinalSearch.markAddedToCollection(this.parent.activity, true);
        try {
            if(this.added) {
                ToastHelper.success(this.parent.activity.getBaseContext(),
                        "This wallpaper has been added to your collection",
                        android.widget.Toast.LENGTH_SHORT, true).show();
            } else {
                ToastHelper.error(this.parent.activity, "Oops. Something " +
                                "went wrong", android.widget.Toast.LENGTH_SHORT,
                        true).show();
            }
        } catch(NullPointerException npe) {
            com.crashlytics.android.Crashlytics.logException(npe);
        }
    }
}
