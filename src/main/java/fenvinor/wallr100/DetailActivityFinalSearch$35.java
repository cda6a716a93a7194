/*
 * Long-press hint for the share button; it shows a long toast and does not build any share link.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$35 implements View.OnLongClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$35(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(this.activity, "Lets you share the current wallpaper with your friends", Toast.LENGTH_LONG).show();
        // True consumes the gesture so no share click follows the long press.
        return true;
    }
}
