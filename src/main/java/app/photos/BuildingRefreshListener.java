/*
 * Handles a pull-to-refresh on the building photo grid. Once a snapshot has arrived, a pull
 * reloads from Firebase. Before that, a pull shows the failure view when there is no connected
 * network, or else queues a BuildingRefreshCheck on the fragment's checkHandler to decide 15 s
 * later.
 */
package app.photos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

final class BuildingRefreshListener
        implements WaveSwipeRefreshLayout.OnRefreshListener {
    BuildingRefreshListener(BuildingPhotosFragment fragment, View view) {
        this.fragment = fragment;
        this.anchorView = view;
    }

    /**
     * Both are read by BuildingRefreshCheck when it runs.
     */
    final BuildingPhotosFragment fragment;
    final View anchorView;

    @Override
    public void onRefresh() {

        if (!fragment.dataLoaded) {

            ConnectivityManager cm = (ConnectivityManager)
                    fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // No active network counts as offline, the same as one that is not yet connected.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();


            if (!isConnected) {
                fragment.showFailedState(anchorView);
            } else {

                // On the handler of the 15 s check, so the wait goes with the view as well.
                //  Define the code block to be executed
                fragment.checkHandler.postDelayed(new BuildingRefreshCheck(this), 15000);
            }
        } else {
            fragment.reload(anchorView);
        }

    }


}
