package app.explore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

final class PopularRefreshListener implements WaveSwipeRefreshLayout.OnRefreshListener {
    final PopularPhotosFragment fragment;
    final View view;

    PopularRefreshListener(PopularPhotosFragment fragment,View view){
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onRefresh() {

       // Before the first answer, wait 15 s when online and let PopularRefreshCheck decide, or show the
       // error at once when offline. After data has loaded, a swipe clears and refetches.
       if (!fragment.dataLoaded) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) fragment.getActivity().
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // On the handler of the 15 s check, so the wait goes with the view as well.
                fragment.checkHandler.postDelayed(new PopularRefreshCheck(this), 15000);
            } else {
                fragment.showError(view);
            }
        } else {
            fragment.reload(view);
        }
    }
}
