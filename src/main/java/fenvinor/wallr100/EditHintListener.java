package fenvinor.wallr100;

import android.view.View;

/**
 * Long-press hint for the edit action. Returning true consumes the long press, so no click
 * follows.
 */
final class EditHintListener implements View.OnLongClickListener {
    private DetailActivityFinal activity;

    EditHintListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(activity, "Lets you edit (crop, rotate, etc.) the current wallpaper before setting", 1).show();
        return true;
    }
}
