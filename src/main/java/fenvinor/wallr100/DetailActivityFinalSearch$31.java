package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$31 implements View.OnLongClickListener {
    private DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$31(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ToastHelper.plain(this.activity, "Grabs the best quality wallpaper for your device and sets it instantly",
                1).show();
        // Returning true consumes the long press, so the button's click action does not also run.
        return true;
    }
}
