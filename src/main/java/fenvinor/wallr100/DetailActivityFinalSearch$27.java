/*
 * Main-thread handler for a failed collection add. The first failure retries addToCollection with
 * the activity's url; any later failure hides the blur overlay and shows an error toast.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

//Wallpaper load failure
final class DetailActivityFinalSearch$27 implements Runnable {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$27(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    /**
     * collectionRetries counts failures and is never reset here.
     */
    @Override
    public final void run() {

        activity.collectionRetries++;
        Log.d("error", "gave");
        // Starting from 0, the first failure makes it 1 and retries; the next makes it 2 and gives
        // up.
        if (activity.collectionRetries <= 1) {
            activity.addToCollection(activity.url);
        } else {
            activity.blurView.setVisibility(View.GONE);


            ToastHelper.error(activity, activity.getString(R.string.unable_to_load_wallpaper_error),
                    Toast.LENGTH_SHORT,true).show();

        }

    }
}
