/*
 * Main-thread end of a failed WallpaperTask: hides the blur overlay and spinner, clears
 * operationRunning, shows a warning toast and enables the delete item that setWallpaper disabled.
 * Unlike WallpaperSuccess it leaves the selection bar open with the same selection.
 */
package app.explore;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import fenvinor.wallr100.ToastHelper;

final class WallpaperFailure implements Runnable {

    private WallpaperTask task;

    WallpaperFailure(@NonNull WallpaperTask wallpaperTask) {
        task = wallpaperTask;
    }

    @Override
    public final void run() {
        task.fragment.loadingSpinner.setVisibility(View.GONE);
        task.fragment.loadingText.setVisibility(View.GONE);
        task.fragment.blurView.setVisibility(View.GONE);
        task.fragment.operationRunning = false;
        try {
            ToastHelper.warning(task.fragment.getContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        task.fragment.deleteItem.setEnabled(true);
    }
}
