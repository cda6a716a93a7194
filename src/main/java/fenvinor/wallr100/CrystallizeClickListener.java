package fenvinor.wallr100;

import android.content.Intent;
import android.view.View;

/**
 * Purchased users proceed to the delete-permission request with pollCount set to 1. Others are
 * sent to the Pro screen with request code 1566. While "firstTimeCrystallize" is true, which is
 * its default, an intro dialog is shown first.
 */
final class CrystallizeClickListener implements View.OnClickListener {

    final DetailActivityFinal activity;

    CrystallizeClickListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final void onClick(View paramView) {
        if (this.activity.isPurchased) {
            // The flag is cleared only inside the callback passed to a(...). Until that callback
            // runs, the dialog appears on every tap.
            if (this.activity.sharedPreferences.getBoolean("firstTimeCrystallize", true)) {
                new com.afollestad.materialdialogs.d_2(this.activity).i(this.activity.getResources().getColor(R.color.guillotine_background)).b(R.layout.crystallize_dialog_pro, false).c(this.activity.getResources().getColor(R.color.white)).h(this.activity.getResources().getColor(R.color.colorAccent)).f(this.activity.getResources().getColor(R.color.colorAccent)).g(this.activity.getResources().getColor(R.color.colorAccent)).c("TRY NOW").d("CANCEL").a(new com.afollestad.materialdialogs.f_2.d_2() {
                    @Override
                    public final void a(com.afollestad.materialdialogs.f_2 paramAnonymousF) {
                        // The flag is committed before the permission request, so the intro is not
                        // shown again even if the request fails.
                        CrystallizeClickListener.this.activity.preferencesEditor.putBoolean("firstTimeCrystallize", false).commit();
                        CrystallizeClickListener.this.activity.pollCount = 1;
                        PermissionHelper.requestDeletePermissionFor(CrystallizeClickListener.this.activity, CrystallizeClickListener.this.activity.largeImageLink);
                    }
                }).c();
            } else {
                // pollCount is set before the request, matching the path that goes through the
                // dialog.
                this.activity.pollCount = 1;
                PermissionHelper.requestDeletePermissionFor(this.activity, this.activity.largeImageLink);
            }
        } else {
            if (this.activity.sharedPreferences.getBoolean("firstTimeCrystallize", true)) {
                // The free variant uses a different layout and a buy_pro button label, but keeps
                // the same first-time flag.
                new com.afollestad.materialdialogs.d_2(this.activity).i(this.activity.getResources().getColor(R.color.guillotine_background)).b(R.layout.crystallize_dialog_free, false).c(this.activity.getResources().getColor(R.color.white)).h(this.activity.getResources().getColor(R.color.colorAccent)).f(this.activity.getResources().getColor(R.color.colorAccent)).g(this.activity.getResources().getColor(R.color.colorAccent)).e(R.string.buy_pro).d("CANCEL").a(new com.afollestad.materialdialogs.f_2.d_2() {
                    @Override
                    public final void a(com.afollestad.materialdialogs.f_2 paramAnonymousF) {
                        CrystallizeClickListener.this.activity.preferencesEditor.putBoolean("firstTimeCrystallize", false).commit();
                        CrystallizeClickListener.this.activity.startActivityForResult(new Intent(CrystallizeClickListener.this.activity, Pro.class), 1566);
                    }
                }).c();
            } else {
                // The result returns to the activity tagged with request code 1566, as on the
                // other Pro paths.
                this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
            }
        }
    }
}
