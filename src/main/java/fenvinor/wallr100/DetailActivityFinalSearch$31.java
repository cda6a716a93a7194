/*
 * Long-press handler that explains the paired button by showing a long toast instead of running
 * the button's action.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$31 implements View.OnLongClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$31(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(this.activity, "Grabs the best quality wallpaper for your device and sets it instantly",
                Toast.LENGTH_LONG).show();
        // Returning true consumes the long press, so the view does not also fire its click on
        // release.
        return true;
    }
}
