/*
 * Runs 15 s after a refresh that started before any data arrived. It shows the list if a non-empty
 * one is loaded, and the failure screen otherwise.
 */
package app.explore;

final class RecentRefreshCheck implements Runnable {
    private RecentRefreshListener listener;

    RecentRefreshCheck(RecentRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.fragment.dataLoaded && listener.fragment.photos != null && (!listener.fragment.photos.isEmpty()))
            listener.fragment.showPhotos(listener.fragment.photos);
        else {
            listener.fragment.showFailure(listener.view);
        }
    }
}
