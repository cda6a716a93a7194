package app.explore;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import fenvinor.wallr100.ToastHelper;

/**
 * Main-thread end of CrystallizeTask after a write attempt: finishes an existing actionMode,
 * refreshes the adapter and layouts, hides the overlay, clears operationRunning, scrolls to the
 * last position and shows a toast chosen by crystallizeSucceeded.
 */
final class CrystallizeFinished implements Runnable {

    private CrystallizeTask task;

    CrystallizeFinished(@NonNull CrystallizeTask crystallizeTask) {
        task = crystallizeTask;
    }

    @Override
    public final void run() {
        if (task.fragment.actionMode != null) {
            task.fragment.actionMode.finish();
        }
        // The new row is read back here, on the main thread, where the grid's list may change.
        StoragePermissions.loadAndPruneWithPermissionCheck(task.fragment);
        task.fragment.adapter.setItems(task.fragment.wallpapers);
        task.fragment.adapter.notifyDataSetChanged();
        Log.d("sizeupdate", "crystallize");
        task.fragment.contentListener.onContentChanged(task.fragment.wallpapers.size());

        task.fragment.loadingSpinner.setVisibility(View.GONE);
        task.fragment.loadingText.setVisibility(View.GONE);

        task.fragment.operationRunning = false;
        task.fragment.recyclerView.smoothScrollToPosition(task.fragment.wallpapers.size()-1);
        task.fragment.blurView.setVisibility(View.GONE);

        try {


            if (task.fragment.crystallizeSucceeded) {
                ToastHelper.success(task.fragment.getContext(), "Your wallpaper has been crystallized", Toast.LENGTH_SHORT, true).show();

            } else {
                ToastHelper.warning(task.fragment.getContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
            }
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
