/*
 * Success ending posted by $15 right after $15$2. It hides the spinner, its label and the overlay,
 * marks the wallpaper as edited, clears transitionInProgress and shows the success toast.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$15$3 implements Runnable {
    private DetailActivityFinalSearch$15 owner;

    DetailActivityFinalSearch$15$3(DetailActivityFinalSearch$15 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressSpinner.setVisibility(View.GONE);
        this.owner.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.owner.activity.blurView.setVisibility(View.GONE);
        // $15$4 sets wallpaperEdited back to false when the same task fails instead.
        this.owner.activity.wallpaperEdited = true;
        this.owner.activity.transitionInProgress = false;
        try {
            ToastHelper.success(this.owner.activity.getBaseContext(), "Your wallpaper has been set!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
