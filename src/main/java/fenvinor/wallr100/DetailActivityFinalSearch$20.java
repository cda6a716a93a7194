/*
 * Retries the edit flow once after a failure. On the second failure it hides the overlay and shows
 * an unable-to-load error.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$20 implements Runnable {
    private DetailActivityFinalSearch host;

    DetailActivityFinalSearch$20(DetailActivityFinalSearch search) {
        this.host = search;
    }

    public final void run() {
        // The counter is raised before the check. The first failure gives 1 and retries, and the
        // second gives 2 and gives up. The counter is not reset here.
        host.editRetries = host.editRetries + 1;
        Log.d("error", "gave");
        if (host.editRetries <= 1) {
            host.startEditFlow(host.url);
        } else {
            host.blurView.setVisibility(View.GONE);
            ToastHelper.error(host, host.getString(R.string.unable_to_load_wallpaper_error),
                    Toast.LENGTH_SHORT, true).show();
        }
    }
}
