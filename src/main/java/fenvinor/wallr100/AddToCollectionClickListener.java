package fenvinor.wallr100;

import android.content.Intent;
import android.view.View;

/**
 * Only purchased users reach the storage request for the collection, with collectionRetries reset
 * beforehand (a failed download retries once). Everyone else is sent to the Pro screen with request
 * code 1566.
 */
final class AddToCollectionClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    AddToCollectionClickListener(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isPurchased) {
            this.activity.collectionRetries = 0;
            PermissionHelper.requestStorageForAddToCollection(activity, this.activity.largeImageLink);
        } else {
            this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
        }
    }
}
