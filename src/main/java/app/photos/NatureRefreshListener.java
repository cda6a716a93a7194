/*
 * Handles the swipe-to-refresh gesture on the nature photos screen. Before any snapshot has
 * loaded, it checks the active network and either fails at once or schedules a NatureRefreshCheck
 * for 15 seconds later. Once data has loaded, each gesture asks the fragment to reload instead.
 */
package app.photos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

final class NatureRefreshListener implements WaveSwipeRefreshLayout.OnRefreshListener {
    final NaturePhotosFragment fragment;
    final View view;

    NatureRefreshListener(NaturePhotosFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onRefresh() {
        if (!fragment.dataLoaded) {
            ConnectivityManager connectivityManager = (ConnectivityManager)fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // A null NetworkInfo means there is no active network, so connected stays false.
            boolean connected = false;
            if (networkInfo != null) {
                connected = networkInfo.isConnected();
            }

            if (!connected) {
                fragment.showFailed(view);
            } else {
                // On the handler of the 15 s check, so the wait goes with the view as well.
                fragment.checkHandler.postDelayed(new NatureRefreshCheck(this), 15000L);
            }
        } else {

                // This branch runs only after NatureValueListener has set dataLoaded.
                fragment.reload(view);

        }

    }
}
