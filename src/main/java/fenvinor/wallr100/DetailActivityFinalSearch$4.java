package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$4 implements View.OnClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$4(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Reset before asking for the edit-and-set storage permission with the full image URL, so a
        // failed download retries once ($20).
        this.activity.editRetries = 0;
        StoragePermissionHelper.requestStorageForEditAndSet(this.activity, this.activity.fullImage);
    }
}
