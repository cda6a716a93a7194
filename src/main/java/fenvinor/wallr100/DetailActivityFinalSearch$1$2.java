/*
 * Main-thread ending that $1 posts when getting the WallpaperManager or applying the bitmap throws
 * something other than the IOException from setBitmap. It hides and empties the percentage views,
 * shows the spinner, hides the overlay and shows the not-enough-space error toast.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$1$2 implements Runnable {
    private DetailActivityFinalSearch$1 owner;

    DetailActivityFinalSearch$1$2(DetailActivityFinalSearch$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressPercentage.setVisibility(View.GONE);
        this.owner.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        this.owner.activity.loadingTextUnderPercentage.setText("");
        this.owner.activity.progressPercentage.setText("");
        this.owner.activity.progressSpinner.setVisibility(View.VISIBLE);
        this.owner.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        this.owner.activity.blurView.setVisibility(View.GONE);
        // transitionInProgress is left alone here because $1 clears it before posting this
        // runnable.
        try {
            ToastHelper.error(this.owner.activity.getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
