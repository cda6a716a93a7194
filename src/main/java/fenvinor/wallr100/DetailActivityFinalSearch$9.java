/*
 * Back-arrow click handler that calls the activity's onBackPressed, so the same exit path and
 * animation as the system back button run.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$9 implements View.OnClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$9(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
