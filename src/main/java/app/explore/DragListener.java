/*
 * Created by TutorialRunnable when the pinch hint was already seen and at least two items exist.
 * Recording "dragTutorial" makes later TutorialRunnable passes skip the drag hint, and clearing
 * tutorialShowing lets a new tutorial be scheduled.
 */
package app.explore;

import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Listener for a drag hint shown on its own. onTargetClick and onTargetDismissed both clear tutorialShowing and record
 * "dragTutorial".
 */
final class DragListener extends TapTargetView.Listener {

    private TutorialRunnable runnable;

    DragListener(TutorialRunnable tutorialRunnable) {
        runnable = tutorialRunnable;
    }

    @Override
    public final void onTargetClick(TapTargetView showcaseView) {
        super.onTargetClick(showcaseView);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
    }

    @Override
    public final void onTargetDismissed(TapTargetView showcaseView, boolean wasSkipped) {
        super.onTargetDismissed(showcaseView, wasSkipped);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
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
