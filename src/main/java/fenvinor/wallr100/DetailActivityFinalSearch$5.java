/*
 * Click handler for the crystallize button that branches on the activity's purchased flag and the
 * "firstTimeCrystallize" preference. Paid users see an introduction dialog on the first use; its
 * TRY NOW resets crystallizeRetries and requests storage permission with the full image URL. Later
 * taps skip the dialog and make that same request at once. Unpaid users see a dialog with a
 * buy-pro button on the first use, and later taps open the Pro screen directly. In both dialogs
 * only the positive button clears the preference, so cancelling shows the dialog again on the next
 * tap.
 */
package fenvinor.wallr100;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DetailActivityFinalSearch$5 implements View.OnClickListener {
    final DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$5(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A purchase skips every Pro-screen path below; only the crystallize permission request is
        // reachable.
        if (this.activity.purchased) {
            if (this.activity.preferences.getBoolean("firstTimeCrystallize", true)) {
                new MaterialDialog.Builder(this.activity).backgroundColor(this.activity.getResources()
                                .getColor(R.color.guillotine_background))
                        .customView(R.layout.crystallize_dialog_pro, false)
                        .contentColor(this.activity.getResources().getColor(R.color.white))
                        .widgetColor(this.activity.getResources().getColor(R.color.colorAccent))
                        .positiveColor(this.activity.getResources().getColor(R.color.colorAccent))
                        .negativeColor(this.activity.getResources().getColor(R.color.colorAccent))
                        .positiveText("TRY NOW")
                        .negativeText("CANCEL")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction which) {
                                // commit() writes the flag synchronously, so it is already false
                                // on disk before the permission flow starts.
                                activity.preferencesEditor.putBoolean("firstTimeCrystallize",
                                        false).commit();
                                // crystallizeRetries is reset before every crystallize permission
                                // request, both here and on the direct path below, so a failed
                                // download retries once (RetryLoadRunnable).
                                activity.crystallizeRetries = 0;
                                StoragePermissionHelper.requestStorageForCrystallize(activity,
                                        activity.fullImage);
                            }
                        })
                        .show();
                // Nothing else happens on this tap; crystallizing starts only from TRY NOW, and
                // CANCEL or dismissing leaves the flag true.
                return;
            }
            this.activity.crystallizeRetries = 0;
            StoragePermissionHelper.requestStorageForCrystallize(this.activity, this.activity.fullImage);
            return;
        } else if (this.activity.preferences.getBoolean("firstTimeCrystallize",
                true)) {
            // Same look as the paid dialog but with the free layout. The positive button leads to
            // buying rather than crystallizing.
            new MaterialDialog.Builder(this.activity).backgroundColor(this.activity.getResources()
                            .getColor(R.color.guillotine_background))
                    .customView(R.layout.crystallize_dialog_free, false)
                    .contentColor(this.activity.getResources().getColor(R.color.white))
                    .positiveColor(this.activity.getResources().getColor(R.color.colorAccent))
                    .negativeColor(this.activity.getResources().getColor(R.color.colorAccent))
                    .widgetColor(this.activity.getResources().getColor(R.color.colorAccent))
                    .positiveText(R.string.buy_pro)
                    .negativeText("CANCEL")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                            activity.preferencesEditor.putBoolean("firstTimeCrystallize",
                                    false).commit();
                            // Request code 1566 is the same one this activity's other paid-feature
                            // buttons use when they open Pro.
                            activity.startActivityForResult(new Intent(activity, Pro.class), 1566);
                        }
                    })
                    .show();
            return;
        } else {
            // Unpaid users who have already seen the dialog once go straight to the Pro screen.
            this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
            return;
        }
    }
}
