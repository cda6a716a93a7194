/*
 * Posted from WallpaperTask's background thread through a Handler on the main looper, because it
 * changes views. It does not enable deleteItem again, since that item belongs to the bar it
 * finishes, and onCabCreated fetches a new one when the next bar opens.
 */
package app.explore;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import fenvinor.wallr100.ToastHelper;

/**
 * Main-thread end of a successful WallpaperTask: finishes an existing actionMode, hides the
 * overlay, clears operationRunning and shows a toast.
 */
final class WallpaperSuccess implements Runnable {

    private WallpaperTask task;

    WallpaperSuccess(@NonNull WallpaperTask wallpaperTask) {
        task = wallpaperTask;
    }

    @Override
    public final void run() {
        if (task.fragment.actionMode != null) {
            task.fragment.actionMode.finish();
        }
        task.fragment.loadingSpinner.setVisibility(View.GONE);
        task.fragment.loadingText.setVisibility(View.GONE);
        task.fragment.blurView.setVisibility(View.GONE);
        // Cleared so onBackPressed lets the back key through again.
        task.fragment.operationRunning = false;
        try {
            ToastHelper.success(task.fragment.getContext(), "Your wallpaper has been set!", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
