/*
 * Created by PinchThenDragListener when the drag hint follows the pinch hint, and it reaches the
 * fragment through that listener's TutorialRunnable. Clearing tutorialShowing lets setupRecycler
 * or contentListener schedule TutorialRunnable again, which then finds both flags set and shows
 * nothing.
 */
package app.explore;

import com.getkeepsafe.taptargetview.TapTargetView;

import android.support.annotation.NonNull;

/**
 * Ends the chained pinch-then-drag sequence. onTargetClick and onTargetDismissed both clear tutorialShowing and record
 * "dragTutorial", so neither hint is shown again.
 */
final class DragAfterPinchListener extends TapTargetView.Listener {

    private PinchThenDragListener listener;
    DragAfterPinchListener(@NonNull PinchThenDragListener pinchThenDragListener) {
        listener = pinchThenDragListener;
    }
    @Override
    public final void onTargetClick(TapTargetView showcaseView) {
        super.onTargetClick(showcaseView);
        listener.runnable.fragment.tutorialShowing = false;
        listener.runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
    }

    @Override
    public final void onTargetDismissed(TapTargetView showcaseView, boolean wasSkipped) {
        super.onTargetDismissed(showcaseView, wasSkipped);
        listener.runnable.fragment.tutorialShowing = false;
        listener.runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
    }
    /**
     * Cancelling, allowed because the target was built cancelable, dismisses the hint view.
     */
    @Override
    public final void onTargetCancel(TapTargetView showcaseView) {

        super.onTargetClick(showcaseView);
        showcaseView.dismiss(true);
    }
}
