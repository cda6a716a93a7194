/*
 * Decides what a swipe-to-refresh does. Once a snapshot has arrived it reloads. Before that, it
 * either waits 15 s and lets RecentRefreshCheck judge the result, or shows failure at once when no
 * network is connected.
 */
package app.explore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

final class RecentRefreshListener implements WaveSwipeRefreshLayout.OnRefreshListener {
    final RecentPhotosFragment fragment;
    final View view;

    RecentRefreshListener(RecentPhotosFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onRefresh() {
        // False means the first fetch is still pending, so no second fetch starts; the pending one
        // is given time instead.
        if (!fragment.dataLoaded) {
            ConnectivityManager manager = (ConnectivityManager) fragment.getActivity().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // On the handler of the 15 s check, so the wait goes with the view as well.
                fragment.checkHandler.postDelayed(new RecentRefreshCheck(this), 15000);
            } else {
                fragment.showFailure(view);
            }
        } else {
            fragment.reload(view);
        }
    }
}
