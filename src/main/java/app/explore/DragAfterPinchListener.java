package app.explore;

import android.support.annotation.NonNull;

/**
 * Ends the chained pinch-then-drag sequence. Both a overloads clear tutorialShowing and record
 * "dragTutorial", so neither hint is shown again.
 */
final class DragAfterPinchListener extends com.e.a.c_2.a_2 {

    private PinchThenDragListener listener;
    DragAfterPinchListener(@NonNull PinchThenDragListener l) {
        listener = l;
    }
    @Override
    public final void a(com.e.a.c_2 showcaseView) {
        super.a(showcaseView);
        listener.runnable.fragment.tutorialShowing = false;
        listener.runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
    }

    @Override
    public final void a(com.e.a.c_2 showcaseView, boolean wasSkipped) {
        super.a(showcaseView, wasSkipped);
        listener.runnable.fragment.tutorialShowing = false;
        listener.runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
    }
    @Override
    public final void b(com.e.a.c_2 showcaseView) {

        super.a(showcaseView);
        showcaseView.a(true);
    }
}
