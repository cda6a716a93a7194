package app.explore;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import fenvinor.wallr100.R;

/**
 * Listener for a pinch hint that a drag hint should follow. Both a overloads record
 * "pinchTutorial". The two-argument one then shows the drag hint on dragView unless "dragTutorial"
 * is already set.
 */
final class PinchThenDragListener extends com.e.a.c_2.a_2 {


    private View dragView;

    final TutorialRunnable runnable;
    PinchThenDragListener(@NonNull TutorialRunnable r, @NonNull View v) {
        runnable = r;
        dragView = v;
    }
    @Override
    public final void a(com.e.a.c_2 showcaseView) {
        super.a(showcaseView);
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
    }

    @Override
    public final void a(com.e.a.c_2 showcaseView, boolean wasSkipped) {
        super.a(showcaseView, wasSkipped);
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
        if (!runnable.fragment.preferences.getBoolean("dragTutorial", false)) {
            Log.d("drag tutorial", "show");

            com.e.a.c_2.a(runnable.fragment.getActivity(), com.e.a.b_2.a(dragView, "Drag-Drop To Reorder",
                    "You can drag and drop wallpapers to change their order of appearance \n").d(android.R.color.transparent).a(R.color.colorAccent).b(R.color.rippleColor1).a(true).c(android.R.color.white).b(true), new DragAfterPinchListener(this));
        }
    }
    @Override
    public final void b(com.e.a.c_2 showcaseView) {

        super.a(showcaseView);
        showcaseView.a(true);
    }
}
