package app.photos;

final class FoodRetryRunnable implements Runnable {

    private FoodRefreshListener owner;

    FoodRetryRunnable(FoodRefreshListener refreshlistener){
        owner = refreshlistener;

    }

    @Override
    public void run() {
        // Shows the list only if data arrived and the list is non-empty. Otherwise shows the
        // failure view.
        if (owner.owner.dataLoaded && owner.owner.photos != null && !owner.owner.photos.isEmpty()) {


            owner.owner.showPhotos(owner.owner.photos);


        } else {
            owner.owner.showFailed(owner.view);
        }

    }
}
