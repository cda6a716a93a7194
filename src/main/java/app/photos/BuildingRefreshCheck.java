/*
 * Runs 15 s after a pull that came while no snapshot had arrived. It shows the grid only if a
 * snapshot has arrived since and the list has items; in every other case it shows the failure
 * view.
 */
package app.photos;

final class BuildingRefreshCheck implements Runnable {
    private BuildingRefreshListener listener;

    BuildingRefreshCheck(BuildingRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        if ((listener.fragment.dataLoaded) && (listener.fragment.models != null)) {
            if (!listener.fragment.models.isEmpty())
                listener.fragment.showImages(listener.fragment.models);
            else
                listener.fragment.showFailedState(listener.anchorView);
        } else
            listener.fragment.showFailedState(listener.anchorView);
    }
}
