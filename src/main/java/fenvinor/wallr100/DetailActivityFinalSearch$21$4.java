/*
 * Clears the spinner, its label and the blur overlay after a failure. It also resets the
 * wallpaperEdited and transitionInProgress flags, so a later edit or transition is not blocked.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$21$4 implements Runnable {
    private DetailActivityFinalSearch$21 host;

    DetailActivityFinalSearch$21$4(DetailActivityFinalSearch$21 task) {
        this.host = task;
    }

    public final void run() {
        host.search.progressSpinner.setVisibility(View.GONE);
        host.search.loadingTextUnderSpinkit.setVisibility(View.GONE);
        host.search.blurView.setVisibility(View.GONE);
        host.search.wallpaperEdited = false;
        host.search.transitionInProgress = false;
        // A NullPointerException from building or showing the toast is logged to Crashlytics
        // instead of propagating, so the reset above still stands.
        try
        {
            ToastHelper
                    .error(host.search.getBaseContext(), "Oops something went wrong",
                            Toast.LENGTH_SHORT, true).show();
        }
        catch (NullPointerException e)
        {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
