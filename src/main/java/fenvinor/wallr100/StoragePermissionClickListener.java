package fenvinor.wallr100;

import android.view.View;

/**
 * Click handler that sets retryCount to 1 on every click, then requests storage permission for
 * largeImageLink.
 */
final class StoragePermissionClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    StoragePermissionClickListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final void onClick(View paramView) {
        activity.retryCount = 1;
        PermissionHelper.requestStoragePermissionFor(activity, activity.largeImageLink);
    }
}
