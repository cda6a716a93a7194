package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Posted after an OutOfMemoryError while scaling, saving or applying, or when the wallpaper is
 * refused. It hides the loading views,
 * sets wallpaperEdited to false and clears transitionInProgress.
 */
final class DetailActivityFinalSearch$15$4 implements Runnable {
    private DetailActivityFinalSearch$15 owner;

    DetailActivityFinalSearch$15$4(DetailActivityFinalSearch$15 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressSpinner.setVisibility(View.GONE);
        this.owner.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.owner.activity.blurView.setVisibility(View.GONE);
        this.owner.activity.wallpaperEdited = false;
        this.owner.activity.transitionInProgress = false;
        try {
            ToastHelper.error(this.owner.activity.getBaseContext(), "Oops something went wrong", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
