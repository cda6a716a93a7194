/*
 * Main-thread end of CrystallizeTask when the free-space check fails, posted from the task's
 * background thread through a Handler on the main looper because it changes views. Unlike
 * CrystallizeFinished it neither reloads the list nor touches crystallizeSucceeded.
 */
package app.explore;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import fenvinor.wallr100.ToastHelper;

/**
 * Posted when 8 MB or less is free. Finishes an existing actionMode, hides the overlay and
 * clears operationRunning without writing anything.
 */
final class CrystallizeNoSpace implements Runnable {

    private CrystallizeTask task;

    CrystallizeNoSpace(@NonNull CrystallizeTask crystallizeTask) {
        task = crystallizeTask;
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
            ToastHelper.warning(task.fragment.getContext(), "Not enough free space available", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
