package fenvinor.wallr100;

import android.view.View;

/**
 * Click handler that resets setWallpaperRetries on every click, so a failed download retries once with the
 * medium image, then asks for storage to set largeImageLink.
 */
final class StoragePermissionClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    StoragePermissionClickListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final void onClick(View view) {
        activity.setWallpaperRetries = 0;
        PermissionHelper.requestStorageForWallpaper(activity, activity.largeImageLink);
    }
}
