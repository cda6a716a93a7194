package app.photos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

final class FoodRefreshListener implements WaveSwipeRefreshLayout.OnRefreshListener {

	final FoodPhotosFragment fragment;
	final View view;


	FoodRefreshListener(FoodPhotosFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Before data has loaded and while online, waits 15 seconds and then rechecks. When offline it
     * fails at once. After data has loaded, a pull reloads everything through reload.
     */
    @Override
    public void onRefresh() {

        if(!fragment.dataLoaded){

            ConnectivityManager connectivityManager = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()) {


                // give the pending load time to finish before checking again
                // On the handler of the 15 s check, so the wait goes with the view as well.
                fragment.checkHandler.postDelayed(new FoodRefreshCheck(this), 15000);


            } else {

                fragment.showFailed(this.view);
            }

        }else{

            fragment.reload(this.view);
        }

    }
}
