/*
 * Runs 15 s after a refresh swipe made before the first answer: it shows the photos if dataLoaded
 * is set and the list holds items, and otherwise shows the error view.
 */
package app.explore;

final class PopularRefreshCheck implements Runnable {
    private PopularRefreshListener listener;
    PopularRefreshCheck(PopularRefreshListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.fragment.dataLoaded && (this.listener.fragment.photos != null && !this.listener.fragment.photos.isEmpty())) {
            this.listener.fragment.showPhotos(this.listener.fragment.photos);
        } else {
            this.listener.fragment.showError(this.listener.view);
        }
    }
}
