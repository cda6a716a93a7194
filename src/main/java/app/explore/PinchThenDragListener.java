/*
 * Created by TutorialRunnable when two or more items exist and the pinch hint has not been seen,
 * with the second grid cell's hint view as dragView. It chains the two hints: dismissing the pinch
 * hint opens the drag hint with DragAfterPinchListener. This listener does not clear
 * tutorialShowing itself; only the drag hint's listener does.
 */
package app.explore;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import fenvinor.wallr100.R;

/**
 * Listener for a pinch hint that a drag hint should follow. onTargetClick and onTargetDismissed both record
 * "pinchTutorial". onTargetDismissed then shows the drag hint on dragView unless "dragTutorial"
 * is already set.
 */
final class PinchThenDragListener extends TapTargetView.Listener {


    private View dragView;

    /**
     * Package-visible so DragAfterPinchListener can reach the fragment through it.
     */
    final TutorialRunnable runnable;
    PinchThenDragListener(@NonNull TutorialRunnable tutorialRunnable, @NonNull View view) {
        runnable = tutorialRunnable;
        dragView = view;
    }
    @Override
    public final void onTargetClick(TapTargetView showcaseView) {
        super.onTargetClick(showcaseView);
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
    }

    @Override
    public final void onTargetDismissed(TapTargetView showcaseView, boolean wasSkipped) {
        super.onTargetDismissed(showcaseView, wasSkipped);
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
        // Skipped when the drag hint was already seen, which ends the chain here.
        if (!runnable.fragment.preferences.getBoolean("dragTutorial", false)) {
            Log.d("drag tutorial", "show");

            TapTargetView.showFor(runnable.fragment.getActivity(), TapTarget.forView(dragView, "Drag-Drop To Reorder",
                    "You can drag and drop wallpapers to change their order of appearance \n").dimColor(android.R.color.transparent).outerCircleColor(R.color.colorAccent).targetCircleColor(R.color.rippleColor1).drawShadow(true).textColor(android.R.color.white).cancelable(true), new DragAfterPinchListener(this));
        }
    }
    @Override
    public final void onTargetCancel(TapTargetView showcaseView) {

        super.onTargetClick(showcaseView);
        showcaseView.dismiss(true);
    }
}
