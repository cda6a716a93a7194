package fenvinor.wallr100;

import android.view.View;

/**
 * Click handler that resets editRetries on every click, so a failed download retries once with the
 * medium image, then asks for storage to edit largeImageLink.
 */
final class EditAndSetClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    EditAndSetClickListener(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.editRetries = 0;
        PermissionHelper.requestStorageForEditAndSet(activity, activity.largeImageLink);
    }
}
