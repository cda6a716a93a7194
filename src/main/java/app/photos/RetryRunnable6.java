package app.photos;

/**
 * Runs 15 seconds after a refresh. Photos are shown only if data has arrived and the list is
 * non-empty; otherwise retry is shown.
 */
final class RetryRunnable6 implements Runnable {
    private RefreshListener6 listener;

    RetryRunnable6(RefreshListener6 listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.fragment.adShown) {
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
