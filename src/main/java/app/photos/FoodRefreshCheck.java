package app.photos;

final class FoodRefreshCheck implements Runnable {

    private FoodRefreshListener listener;

    FoodRefreshCheck(FoodRefreshListener listener){
        this.listener = listener;

    }

    @Override
    public void run() {
        // Shows the list only if data arrived and the list is non-empty. Otherwise shows the
        // failure view.
        if (listener.fragment.dataLoaded && listener.fragment.photos != null && !listener.fragment.photos.isEmpty()) {


            listener.fragment.showPhotos(listener.fragment.photos);


        } else {
            listener.fragment.showFailed(listener.view);
        }

    }
}
