/*
 * Runs 15 seconds after an online swipe refresh. It shows the grid if the fragment has loaded a
 * non-empty photo list, and shows the retry screen in every other case.
 */
package app.photos;

final class TechnologyRefreshCheck implements Runnable {
    private TechnologyRefreshListener listener;

    TechnologyRefreshCheck(TechnologyRefreshListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.fragment.dataLoaded) {
            if (listener.fragment.photos != null && !listener.fragment.photos.isEmpty()) {
                listener.fragment.showPhotos(listener.fragment.photos);
            } else {
                listener.fragment.showRetry(listener.view);
            }
        } else {
            listener.fragment.showRetry(listener.view);
        }
    }
}
