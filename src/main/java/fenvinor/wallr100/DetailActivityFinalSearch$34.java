/*
 * Long-press hint for the crystallize button: it shows a long toast only and never starts
 * crystallizing.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$34 implements View.OnLongClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$34(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(this.activity, "Generates a crystallized version of the current wallpaper and gives it an unique look and feel",
                Toast.LENGTH_LONG).show();
        // Returning true marks the long press as handled, so the button's own click does not also
        // run on release.
        return true;
    }
}
