/*
 * Long-press handler that shows a long toast describing the quality choice and local save. It
 * returns true, which consumes the press so no click is delivered afterwards.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class QualityHintListener implements View.OnLongClickListener {
    private DetailActivityFinal activity;

    QualityHintListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(activity, "Lets you choose from various qualities of the wallpaper and save it locally on your device", Toast.LENGTH_LONG).show();
        return true;
    }
}
