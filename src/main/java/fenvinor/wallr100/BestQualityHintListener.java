/*
 * Long-press handler that shows a long toast explaining the best-quality set button. Returning
 * true consumes the long press, so no normal click follows it.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

final class BestQualityHintListener implements View.OnLongClickListener {
    private DetailActivityFinal activity;

    BestQualityHintListener(DetailActivityFinal detailActivityFinal) {
        this.activity = detailActivityFinal;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(activity, "Grabs the best quality wallpaper for your device and sets it instantly", Toast.LENGTH_LONG).show();
        return true;
    }
}
