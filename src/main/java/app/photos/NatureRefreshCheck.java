/*
 * Runs once after a delay posted by NatureRefreshListener and decides between the photo list and
 * the failure view.
 */
package app.photos;

final class NatureRefreshCheck implements Runnable {
    private NatureRefreshListener listener;

    NatureRefreshCheck(NatureRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Failure is shown unless the data has loaded and the list holds at least one photo; a
        // null list counts as empty.
        if (!listener.fragment.dataLoaded || (listener.fragment.photos == null || listener.fragment.photos.isEmpty())) {
            listener.fragment.showFailed(listener.view);
        } else {
            listener.fragment.showPhotos(listener.fragment.photos);
        }
    }
}
