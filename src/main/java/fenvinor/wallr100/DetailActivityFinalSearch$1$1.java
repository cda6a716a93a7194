/*
 * Main-thread success ending that $1 posts once the picked image has been set as the wallpaper. It
 * hides the percentage, its label and the blur overlay, empties both texts, shows the spinner and
 * then shows the success toast.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$1$1 implements Runnable {
    private DetailActivityFinalSearch$1 owner;

    DetailActivityFinalSearch$1$1(DetailActivityFinalSearch$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressPercentage.setVisibility(View.GONE);
        this.owner.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        this.owner.activity.progressSpinner.setVisibility(View.VISIBLE);
        this.owner.activity.loadingTextUnderPercentage.setText("");
        this.owner.activity.progressPercentage.setText("");
        this.owner.activity.loadingTextUnderPercentage.setVisibility(View.GONE);
        this.owner.activity.blurView.setVisibility(View.GONE);
        // $1 leaves transitionInProgress set on its success path, so on that path this runnable is
        // what clears it.
        this.owner.activity.transitionInProgress = false;
        try {
            // A NullPointerException from the toast is logged to Crashlytics instead of escaping
            // on the main thread.
            ToastHelper.success(this.owner.activity.getBaseContext(), "Your wallpaper has been set!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
