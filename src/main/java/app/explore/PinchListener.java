package app.explore;

/**
 * Listener for a pinch hint shown with a single item. Both a overloads clear tutorialShowing and
 * record "pinchTutorial".
 */
final class PinchListener extends com.e.a.c_2.a_2 {

    private TutorialRunnable runnable;
    PinchListener(TutorialRunnable r) {
        runnable = r;
    }

    @Override
    public final void a(com.e.a.c_2 showcaseView) {
        super.a(showcaseView);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
    }

    @Override
    public final void a(com.e.a.c_2 showcaseView, boolean wasSkipped) {
        super.a(showcaseView, wasSkipped);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("pinchTutorial", true).commit();
    }

    @Override
    public final void b(com.e.a.c_2 showcaseView) {

        super.a(showcaseView);
        showcaseView.a(true);
    }
}
