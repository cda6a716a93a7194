/*
 * Long-press handler that shows a long toast describing the crystallize action. Returning true
 * marks the long press as consumed, so Android does not also deliver a click.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class CrystallizeHintListener implements View.OnLongClickListener {
    private DetailActivityFinal activity;

    CrystallizeHintListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(activity, "Generates a crystallized version of the current wallpaper and gives it an unique look and feel", Toast.LENGTH_LONG).show();
        return true;
    }
}
