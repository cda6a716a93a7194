package fenvinor.wallr100;

import android.view.View;

/**
 * Click handler that resets setWallpaperRetries on every click, so a failed download retries once
 * with the medium image, then asks for storage to set largeImageLink.
 */
final class SetWallpaperClickListener implements View.OnClickListener {
    private DetailActivityFinal activity;

    SetWallpaperClickListener(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setWallpaperRetries = 0;
        PermissionHelper.requestStorageForSetWallpaper(activity, activity.largeImageLink);
    }
}
