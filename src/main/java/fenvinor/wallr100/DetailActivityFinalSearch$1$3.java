/*
 * Resets the loading views the same way as $1$2: the percentage and its label are hidden and
 * emptied, the spinner is shown and the overlay is hidden. It then shows a generic error toast,
 * and a NullPointerException from that toast is logged to Crashlytics rather than thrown.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Main-thread cleanup when the picked image could not be opened, read, decoded or set as the
 * wallpaper. $1 resets transitionInProgress before posting this.
 */
final class DetailActivityFinalSearch$1$3 implements Runnable {
    private DetailActivityFinalSearch$1 owner;

    DetailActivityFinalSearch$1$3(DetailActivityFinalSearch$1 owner) {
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
        try {
            ToastHelper.error(this.owner.activity.getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
