/*
 * Long-press handler that shows a long toast describing the share action. Returning true tells
 * Android the long press was handled, so no click follows.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class ShareHintListener implements View.OnLongClickListener {
    private DetailActivityFinal activity;

    ShareHintListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(activity, "Lets you share the current wallpaper with your friends", Toast.LENGTH_LONG).show();
        return true;
    }
}
