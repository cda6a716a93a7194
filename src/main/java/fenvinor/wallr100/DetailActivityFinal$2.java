package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * A long press shows a hint; returning true consumes it, so no click follows.
 */
final class DetailActivityFinal$2 implements View.OnLongClickListener {
    private DetailActivityFinal activity;

    DetailActivityFinal$2(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        ToastHelper.plain(activity, "Adds the current wallpaper to your personal collection",
                Toast.LENGTH_LONG).show();
        return true;
    }
}
