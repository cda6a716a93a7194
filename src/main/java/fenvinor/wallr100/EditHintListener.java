/*
 * Long-press handler that shows a long toast describing edit-before-set. Returning true consumes
 * the long press, so the view's click listener is not also fired.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class EditHintListener implements View.OnLongClickListener {
    private DetailActivityFinal activity;

    EditHintListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(activity, "Lets you edit (crop, rotate, etc.) the current wallpaper before setting", Toast.LENGTH_LONG).show();
        return true;
    }
}
