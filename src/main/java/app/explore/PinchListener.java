/*
 * Created by TutorialRunnable when exactly one item exists and the pinch hint has not been seen.
 * Recording "pinchTutorial" keeps TutorialRunnable from showing it again; once two or more items
 * exist, TutorialRunnable moves on to the drag hint alone through DragListener.
 */
package app.explore;

import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Listener for a pinch hint shown with a single item. onTargetClick and onTargetDismissed both clear tutorialShowing and
 * record "pinchTutorial".
 */
final class PinchListener extends TapTargetView.Listener {

    private TutorialRunnable runnable;
    PinchListener(TutorialRunnable tutorialRunnable) {
        runnable = tutorialRunnable;
    }

    @Override
    public final void onTargetClick(TapTargetView showcaseView) {
        super.onTargetClick(showcaseView);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
    }

    @Override
    public final void onTargetDismissed(TapTargetView showcaseView, boolean wasSkipped) {
        super.onTargetDismissed(showcaseView, wasSkipped);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
    }

    /**
     * Cancelling dismisses the hint view.
     */
    @Override
    public final void onTargetCancel(TapTargetView showcaseView) {

        super.onTargetClick(showcaseView);
        showcaseView.dismiss(true);
    }
}
