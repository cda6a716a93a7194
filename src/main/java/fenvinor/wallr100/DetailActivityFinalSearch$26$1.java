package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Main-thread result of the save task. It hides the spinner and blur overlay, marks the wallpaper
 * edited and loaded, then toasts whether the files and the database entry were saved.
 */
final class DetailActivityFinalSearch$26$1 implements Runnable {

    private boolean added;

    private DetailActivityFinalSearch$26 task;

    DetailActivityFinalSearch$26$1(DetailActivityFinalSearch$26 task, boolean added) {
        this.task = task;
        this.added = added;
    }

    @Override
    public final void run() {

        task.activity.progressSpinner.setVisibility(View.GONE);



        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);

        task.activity.wallpaperEdited = true;
        DetailActivityFinalSearch.markAddedToCollection(task.activity, true);

        // A NullPointerException from showing the toast is logged to Crashlytics instead of
        // propagating.
        try {
            if (added) {

                ToastHelper.success(task.activity.getBaseContext(), "This wallpaper has been added to your collection", Toast.LENGTH_SHORT, true).show();
            } else {
                ToastHelper.error(task.activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
            }
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }


    }
}
