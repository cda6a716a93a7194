/*
 * Long-press hint for the edit button: it shows a long toast describing the action and does not
 * start any editing.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$32 implements View.OnLongClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$32(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(this.activity, "Lets you edit (crop, rotate, etc.) the current wallpaper before setting", Toast.LENGTH_LONG)
                .show();
        // True marks the long press as handled, which stops a click from following it on release.
        return true;
    }
}
