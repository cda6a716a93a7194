package app.explore;

/**
 * Listener for a drag hint shown on its own. Both a overloads clear tutorialShowing and record
 * "dragTutorial".
 */
final class DragListener extends com.e.a.c_2.a_2 {

    private TutorialRunnable runnable;

    DragListener(TutorialRunnable listener0) {
        runnable = listener0;
    }

    @Override
    public final void a(com.e.a.c_2 showcaseView) {
        super.a(showcaseView);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
    }

    @Override
    public final void a(com.e.a.c_2 showcaseView, boolean wasSkipped) {
        super.a(showcaseView, wasSkipped);
        runnable.fragment.tutorialShowing = false;
        runnable.fragment.preferencesEditor.putBoolean("dragTutorial", true).commit();
    }
    @Override
    public final void b(com.e.a.c_2 showcaseView) {

        super.a(showcaseView);
        showcaseView.a(true);
    }
}
