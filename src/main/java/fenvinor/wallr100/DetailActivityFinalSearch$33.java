/*
 * Long-press hint for the save-quality button, shown as a long toast; no quality list or download
 * is started from here.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$33 implements View.OnLongClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$33(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(this.activity,
                "Lets you choose from various qualities of the wallpaper and save it locally on your device", Toast.LENGTH_LONG).show();
        // Consuming the long press with true keeps the button's click from also running when the
        // finger lifts.
        return true;
    }
}
