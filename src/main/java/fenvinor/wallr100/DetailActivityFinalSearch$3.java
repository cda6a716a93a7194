package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$3 implements View.OnClickListener {

    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$3(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    /**
     * setWallpaperRetries is reset before storage permission is requested with fullImage, so a
     * failed download retries once ($17).
     */
    @Override
    public final void onClick(View v) {

        activity.setWallpaperRetries = 0;

        StoragePermissionHelper.requestStorageForSetWallpaper(activity,activity.fullImage);
    }

}
