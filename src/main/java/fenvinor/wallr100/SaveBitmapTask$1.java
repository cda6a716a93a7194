package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;

/**
 * Runs on the main thread after SaveBitmapTask has saved its bitmap, or failed to. It hides the
 * loading views and enters edit mode. The collection mark and the toast follow whether the files
 * were written and the database added a new entry.
 */
final class SaveBitmapTask$1 implements Runnable {
    private SaveBitmapTask task;
    private boolean added;

    SaveBitmapTask$1(SaveBitmapTask task, boolean added) {
        this.task = task;
        this.added = added;
    }

    @Override
    public final void run() {
        task.activity.progressSpinner.setVisibility(View.GONE);
        task.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        task.activity.blurView.setVisibility(View.GONE);
        task.activity.inEditMode = true;
        DetailActivityFinal.markAddedToCollection(task.activity, added);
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
