package app.explore;

/**
 * Runs 15 s after a swipe. photos is read at that moment, so a load that finished during the wait
 * is shown.
 */
final class RefreshRetryTask implements Runnable {
    private RefreshListener outer;

    RefreshRetryTask(RefreshListener listener) {
        outer = listener;
    }

    @Override
    public final void run() {
        if (outer.outer.dataLoaded && outer.outer.photos != null && (!outer.outer.photos.isEmpty()))
            outer.outer.showPhotos(outer.outer.photos);
        else {
            outer.outer.showFailure(outer.view);
        }
    }
}
