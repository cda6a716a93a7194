package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Failure end of reapplying the saved file (not decodable, or the wallpaper was refused): hides
 * the loading views, clears transitionInProgress and shows the error.
 */
final class DetailActivityFinalSearch$16$3 implements Runnable {
    private DetailActivityFinalSearch$16 owner;

    DetailActivityFinalSearch$16$3(DetailActivityFinalSearch$16 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressSpinner.setVisibility(View.GONE);
        this.owner.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.owner.activity.blurView.setVisibility(View.GONE);
        this.owner.activity.transitionInProgress = false;
        try {
            ToastHelper.error(this.owner.activity.getBaseContext(), "Oops something went wrong", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
