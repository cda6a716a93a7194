/*
 * Success ending of $16, run after $16$1. It hides the spinner, its label and the overlay, sets
 * wallpaperEdited, clears the transitionInProgress that $16 set at its start and shows the success
 * toast.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$16$2 implements Runnable {
    private DetailActivityFinalSearch$16 owner;

    DetailActivityFinalSearch$16$2(DetailActivityFinalSearch$16 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressSpinner.setVisibility(View.GONE);
        this.owner.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.owner.activity.blurView.setVisibility(View.GONE);
        this.owner.activity.wallpaperEdited = true;
        this.owner.activity.transitionInProgress = false;
        try {
            // This is the same success message that $15$3 and $1$1 show, also through the base
            // context.
            ToastHelper.success(this.owner.activity.getBaseContext(), "Your wallpaper has been set!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
