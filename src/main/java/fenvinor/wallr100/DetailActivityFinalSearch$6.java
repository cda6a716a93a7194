package fenvinor.wallr100;

import android.content.Intent;
import android.view.View;

final class DetailActivityFinalSearch$6 implements View.OnClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$6(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Paid users get the add-to-collection permission request with the full image URL. Others
        // open Pro with request code 1566.
        if (this.activity.purchased) {
            StoragePermissionHelper.requestStorageForAddToCollection(this.activity, this.activity.fullImage);
        } else {
            this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
        }
    }
}
