/*
 * Counts each run in editRetries: the first run calls editAndSetWallpaper again with
 * mediumImageLink, and every later run hides the blur overlay and shows the load-error toast.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class DetailActivityFinal$20 implements Runnable {
    private DetailActivityFinal activity;

    DetailActivityFinal$20(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The count is raised before the check, so the first run sees 1 and retries, and the
        // second sees 2.
        activity.editRetries++;
        Log.d("error", "gave");
        // editRetries is only incremented here, so only the first call retries.
        if (activity.editRetries <= 1) {
            activity.editAndSetWallpaper(activity.mediumImageLink);
        } else {
            activity.blurView.setVisibility(View.GONE);
            ToastHelper.error(activity, activity.getString(R.string.unable_to_load_wallpaper_error),
                    Toast.LENGTH_SHORT, true).show();
        }
    }
}
