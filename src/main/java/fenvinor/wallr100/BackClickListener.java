package fenvinor.wallr100;

import android.view.View;

/**
 * Delegates to onBackPressed, so this button behaves the same as the system back key.
 */
final class BackClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    BackClickListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
