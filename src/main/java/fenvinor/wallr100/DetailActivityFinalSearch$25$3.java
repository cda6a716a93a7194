/*
 * Failure counterpart to DetailActivityFinalSearch$25$2: it hides the spinner, its label and the
 * blur overlay, clears wallpaperEdited and transitionInProgress, and shows an error toast.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$25$3 implements Runnable{
    private DetailActivityFinalSearch$25 parent;

    DetailActivityFinalSearch$25$3(DetailActivityFinalSearch$25 parent) {
        this.parent = parent;
    }

    public final void run(){
        this.parent.activity.progressSpinner.setVisibility(View.GONE);
        this.parent.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.parent.activity.blurView.setVisibility(View.GONE);
        // $25$2 sets wallpaperEdited to true, whereas this path sets it to false, so later code
        // sees no edit after a failure.
        this.parent.activity.wallpaperEdited = false;
        this.parent.activity.transitionInProgress = false;
        try {
            ToastHelper.error(this.parent.activity.getBaseContext(), "Oops " +
                    "something went wrong", android.widget.Toast.LENGTH_SHORT, true).show();
        }catch(NullPointerException npe) {
            com.crashlytics.android.Crashlytics.logException(npe);
        }
    }
}
