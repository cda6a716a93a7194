/*
 * Shows a long toast that explains the add-to-collection button when the user long-presses it.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class DetailActivityFinalSearch$2 implements View.OnLongClickListener {
    private DetailActivityFinalSearch host;

    DetailActivityFinalSearch$2(DetailActivityFinalSearch search) {
        this.host = search;
    }

    public final boolean onLongClick(View view) {
        ToastHelper.plain(host, "Adds the current wallpaper to your personal collection", Toast.LENGTH_LONG).show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
