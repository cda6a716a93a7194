/*
 * Handles a choice in a single-choice download dialog. Any position other than 2 starts
 * downloadInQuality with the item's text when online, or else posts $11$1 to show the
 * unable-to-download toast.
 */
package fenvinor.wallr100;

import android.os.Handler;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * List-choice callback. Index 2 goes to downloadCrystallized whether or not the device is online.
 */
final class DetailActivityFinalSearch$11 implements MaterialDialog.ListCallbackSingleChoice {
    DetailActivityFinalSearch$11(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    final DetailActivityFinalSearch activity;

    @Override
    public final boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (position == 2) {
            DetailActivityFinalSearch.downloadCrystallized(this.activity);
        } else if (this.activity.isNetworkConnected()) {
            this.activity.downloadInQuality(text.toString());
        } else {
            new Handler(this.activity.getMainLooper()).post(new DetailActivityFinalSearch$11$1(this));
        }
        // Returning true lets the dialog accept the selection.
        return true;
    }
}
