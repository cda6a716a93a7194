package fenvinor.wallr100;

import android.view.View;

/**
 * Click handler that sets attemptCount to 1 on every click, then requests export permission for
 * largeImageLink.
 */
final class ExportPermissionClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    ExportPermissionClickListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final void onClick(View paramView) {
        this.activity.attemptCount = 1;
        PermissionHelper.requestExportPermissionFor(activity, activity.largeImageLink);
    }
}
