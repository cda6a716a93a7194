/*
 * Click handler that sends the detail screen back through the activity's own onBackPressed, just
 * as the system back key does.
 */
package fenvinor.wallr100;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    BackClickListener(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
