package app.explore;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import fenvinor.wallr100.ToastHelper;

/**
 * Posted when the selected file does not decode or LowPoly.generate returns null. Does the same
 * cleanup as CrystallizeNoSpace, but shows a low-memory message.
 */
final class CrystallizeLowMemory implements Runnable {

    private CrystallizeTask task;

    CrystallizeLowMemory(@NonNull CrystallizeTask crystallizeTask) {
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
        task.fragment.operationRunning = false;
        try {
            ToastHelper.warning(task.fragment.getContext(), "Oops. Low on memory. Can't crystallize this image", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
