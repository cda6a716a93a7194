package app.photos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

/**
 * On swipe refresh, a view that already has data is cleared and reloaded. Otherwise retry is shown
 * when offline, and when online TechnologyRefreshCheck decides after 15 seconds.
 */
final class TechnologyRefreshListener implements WaveSwipeRefreshLayout.OnRefreshListener {
    final TechnologyPhotosFragment fragment;
    final View view;

    TechnologyRefreshListener(TechnologyPhotosFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onRefresh() {
        if (!fragment.dataLoaded) {
            ConnectivityManager connectivityManager = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                fragment.showRetry(view);
            } else {
                // On the handler of the 15 s check, so the wait goes with the view as well.
                fragment.checkHandler.postDelayed(new TechnologyRefreshCheck(this), 15000);
            }
        } else {
            fragment.reload(view);

        }
    }

}
