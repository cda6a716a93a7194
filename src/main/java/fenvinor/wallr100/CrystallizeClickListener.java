package fenvinor.wallr100;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Purchased users proceed to the storage request for crystallizing with crystallizeRetries reset (a
 * failed download retries once). Others are sent to the Pro screen with request code 1566. While
 * "firstTimeCrystallize" is true, which is its default, an intro dialog is shown first.
 */
final class CrystallizeClickListener implements View.OnClickListener {

    final DetailActivityFinal activity;

    CrystallizeClickListener(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isPurchased) {
            // The flag is cleared only inside the onPositive callback. Until that callback
            // runs, the dialog appears on every tap.
            if (this.activity.sharedPreferences.getBoolean("firstTimeCrystallize", true)) {
                new MaterialDialog.Builder(this.activity).backgroundColor(this.activity.getResources().getColor(R.color.guillotine_background)).customView(R.layout.crystallize_dialog_pro, false).contentColor(this.activity.getResources().getColor(R.color.white)).widgetColor(this.activity.getResources().getColor(R.color.colorAccent)).positiveColor(this.activity.getResources().getColor(R.color.colorAccent)).negativeColor(this.activity.getResources().getColor(R.color.colorAccent)).positiveText("TRY NOW").negativeText("CANCEL").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        // The flag is committed before the permission request, so the intro is not
                        // shown again even if the request fails.
                        CrystallizeClickListener.this.activity.preferencesEditor.putBoolean("firstTimeCrystallize", false).commit();
                        CrystallizeClickListener.this.activity.crystallizeRetries = 0;
                        PermissionHelper.requestStorageForCrystallize(CrystallizeClickListener.this.activity, CrystallizeClickListener.this.activity.largeImageLink);
                    }
                }).show();
            } else {
                // crystallizeRetries is reset before the request, matching the path that goes through the
                // dialog.
                this.activity.crystallizeRetries = 0;
                PermissionHelper.requestStorageForCrystallize(this.activity, this.activity.largeImageLink);
            }
        } else {
            if (this.activity.sharedPreferences.getBoolean("firstTimeCrystallize", true)) {
                // The free variant uses a different layout and a buy_pro button label, but keeps
                // the same first-time flag.
                new MaterialDialog.Builder(this.activity).backgroundColor(this.activity.getResources().getColor(R.color.guillotine_background)).customView(R.layout.crystallize_dialog_free, false).contentColor(this.activity.getResources().getColor(R.color.white)).widgetColor(this.activity.getResources().getColor(R.color.colorAccent)).positiveColor(this.activity.getResources().getColor(R.color.colorAccent)).negativeColor(this.activity.getResources().getColor(R.color.colorAccent)).positiveText(R.string.buy_pro).negativeText("CANCEL").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        CrystallizeClickListener.this.activity.preferencesEditor.putBoolean("firstTimeCrystallize", false).commit();
                        CrystallizeClickListener.this.activity.startActivityForResult(new Intent(CrystallizeClickListener.this.activity, Pro.class), 1566);
                    }
                }).show();
            } else {
                // The result returns to the activity tagged with request code 1566, as on the
                // other Pro paths.
                this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
            }
        }
    }
}
