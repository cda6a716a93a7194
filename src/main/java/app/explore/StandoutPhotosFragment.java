/*
 * Loads a fixed set of photo records from the Firebase Realtime Database once per request, shows
 * them in a two-column grid, and opens a detail screen for a tapped photo. onViewCreated binds the
 * views, prepares an interstitial ad and starts the first read; fetchImages parses the snapshot
 * off the main thread and hands the list back, and then showPhotos or showFailure decides what is
 * visible. The photos list, the dataLoaded flag and the adapters are shared by the read callbacks,
 * the 15 s checks, pull-to-refresh and the click handler. Taps are counted in shared preferences
 * so that every fourth or fifth tap shows an interstitial before the detail screen, unless a
 * purchase flag is set.
 */
package app.explore;

import Utils.ItemDecoratorGrid;
import Utils.RecyclerItemClickListener;

import adapters.FirebaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fenvinor.wallr100.DetailActivityFinal;
import fenvinor.wallr100.R;
import fenvinor.wallr100.firebase_model.FireBaseModel;

public class StandoutPhotosFragment extends Fragment {

    /**
     * Position read back from preferences when the interstitial closes, so the detail screen opens
     * for the photo that was tapped before the ad.
     */
    private int imagePosition=0;
    /**
     * Fallback for that read, set to the tapped position just before the ad is shown.
     */
    private int defaultImagePosition=0;
    private ImageView failedImageView;
    private RelativeLayout failedLayout;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Copy of the "click" preference counter, reloaded on every tap; the stored value is the real
     * count.
     */
    private int clickCount;
    private InterstitialAd interstitialAd;
    RecyclerView.LayoutManager layoutManager;
    private SecurePreferences storeHelper;
    /**
     * True when the secure store holds "purch"; while true the click handler never shows an
     * interstitial.
     */
    private boolean purchased=false;
    private SpinKitView loadingView;
    private WaveSwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    FirebaseAdapter adapter;
    /**
     * The list the grid and both detail methods index by adapter position; fetchImages and the
     * read callbacks replace it, and reload sets it to null.
     */
    List<FireBaseModel> photos;
    /**
     * Becomes true when a snapshot arrives, before parsing ends; it tells pull-to-refresh whether
     * to re-read or just wait, and it suppresses the first 15 s failure check.
     */
    boolean dataLoaded=false;
    private ScaleInAnimationAdapter wrappedAdapter;
    private AppBarLayout appBarLayout;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    private final Handler checkHandler = new Handler();




    private void loadAds(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        // Each load supplies at most one show, so the ad-close listener calls this again to have
        // the next interstitial ready.
        interstitialAd.loadAd(adRequest);
    }



    /**
     * Starts a single-value read, not a live listener, so the data does not change until the next
     * call; the fresh empty list lets onCancelled and the 15 s check see "nothing yet".
     */
    private void fetchImages(final View view){
        Log.d("called","fetch images");
        photos=new ArrayList<>();
        // Reads every child under wallr/collections/standout at once; each child must map onto
        // FireBaseModel.
        FirebaseDatabase.getInstance().getReference("wallr").child("collections").child("standout").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                    dataLoaded=true;
                    new AsyncTask(){
                        // This task's own list, which onPostExecute hands to the fragment on the
                        // main thread, so no thread but the main one touches the fragment's list.
                        List<FireBaseModel> photos = new ArrayList<>();

                        @Override
                        protected Object doInBackground(Object... voids) {
                            // Each child snapshot becomes one model in this task's list.
                            for(DataSnapshot postSnapShot:dataSnapshot.getChildren()){
                                FireBaseModel photo=postSnapShot.getValue(FireBaseModel.class);
                                Log.d("link",String.valueOf(photo.getImageLinks().getLarge()));
                                photos.add(photo);
                            }
                            // newest entries first
                            Collections.reverse(photos);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            dataLoaded=true;
                            // The parsed list becomes the list the click handlers index, so
                            // positions match the grid built below.
                            StandoutPhotosFragment.this.photos=photos;
                            // An empty collection shows the failure view, as a failed read does.
                            if(photos.isEmpty()){
                                showFailure(view);
                                return;
                            }
                            // A new adapter and wrapper are built for each result, replacing those
                            // made in onViewCreated; the grid scales items in over 500 ms.
                            adapter=new FirebaseAdapter(getContext(),photos);
                            layoutManager = new GridLayoutManager(getContext(), 2);
                            recyclerView.setLayoutManager(layoutManager);
                            wrappedAdapter = new ScaleInAnimationAdapter(adapter);
                            wrappedAdapter.setDuration(500);
                            recyclerView.setAdapter(wrappedAdapter);
                            // showPhotos still sets the layout manager and adapter again, then
                            // switches visibility from the spinner to the grid.
                            showPhotos(photos);

                        }
                    }.execute();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed or denied read only shows the failure view while the list is still
                // empty, so a read that fails after a refresh keeps any photos already on screen.
                if(photos.isEmpty()){
                    showFailure(view);
                }

            }
        });

    }

    /**
     * Copies every field of the photo at this position into extras for the detail screen. A
     * position outside the list, or a model whose author data, links, resolutions or sizes are
     * missing, throws; the exception is logged to Crashlytics and no screen opens.
     */
    public void openDetail(int position){
        Log.d("called","item click");
        try{
            Intent i=new Intent(getContext(),DetailActivityFinal.class);
            i.putExtra("authorName",photos.get(position).getAuthorData().getName());
            i.putExtra("profileImage",photos.get(position).getAuthorData().getProfileImageUrl());
            i.putExtra("thumbSmallImageLink",photos.get(position).getImageLinks().getThumbSmall());
            i.putExtra("thumbImageLink",photos.get(position).getImageLinks().getThumb());
            i.putExtra("mediumImageLink",photos.get(position).getImageLinks().getMedium());
            i.putExtra("largeImageLink",photos.get(position).getImageLinks().getLarge());
            i.putExtra("rawImageLink",photos.get(position).getImageLinks().getRaw());
            i.putExtra("rawImageResolution",photos.get(position).getImageResolutions().getRawRes());
            i.putExtra("largeImageResolution",photos.get(position).getImageResolutions().getLargeRes());
            i.putExtra("mediumImageResolution",photos.get(position).getImageResolutions().getMediumRes());
            i.putExtra("thumbImageResolution",photos.get(position).getImageResolutions().getThumbRes());
            i.putExtra("thumbSmallImageResolution",photos.get(position).getImageResolutions().getThumbSmallRes());
            i.putExtra("rawImageSize",photos.get(position).getImageSizes().getRawSize());
            i.putExtra("largeImageSize",photos.get(position).getImageSizes().getLargeSize());
            i.putExtra("mediumImageSize",photos.get(position).getImageSizes().getMediumSize());
            i.putExtra("thumbImageSize",photos.get(position).getImageSizes().getThumbSize());
            i.putExtra("thumbSmallImageSize",photos.get(position).getImageSizes().getThumbSmallSize());
            i.putExtra("referral", photos.get(position).getReferral());
            i.putExtra("timeStamp", photos.get(position).getTimeStamp());
            startActivity(i);
        }
        catch(Exception e){
            System.out.println(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * First-load path: hides the failure view and shows the spinner while the read runs.
     */
    public void startLoading(View view){
        Log.d("called","display cycle");
        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        fetchImages(view);
    }

    /**
     * Pull-to-refresh path once data has loaded: the grid is hidden and no spinner is shown,
     * because the refresh layout's own indicator is already spinning until showPhotos or
     * showFailure stops it.
     */
    public void reload(View view){
        Log.d("called","display cycle manual");

        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        // The old list is dropped; the next snapshot fills its own list rather than the old
        // one.
        photos=null;
        recyclerView.setVisibility(View.GONE);
        fetchImages(view);
    }

    /**
     * Expects a non-empty list; it logs element 0, so an empty list throws after the adapter is
     * updated, is caught, and leaves the spinner and refresh indicator as they were.
     */
    public void showPhotos(List<FireBaseModel> photos){
        Log.d("called","do on response");
        try{

            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // Hands the new list to the existing adapter, which the animation wrapper already
            // wraps, so resetting the wrapper shows the new data.
            adapter.setData(adapter, photos);
            recyclerView.setAdapter(wrappedAdapter);
            Log.d("link",String.valueOf(photos.get(0).getImageLinks().getLarge()));
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);
        }
        catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }


    /**
     * Same extras as openDetail plus "ads" = true; it is called only after an interstitial closes,
     * so the detail screen can tell that an ad was just shown.
     */
    public  void openDetailWithAds(int position){
        try{
            Intent i=new Intent(getContext(),DetailActivityFinal.class);
            i.putExtra("authorName",photos.get(position).getAuthorData().getName());
            i.putExtra("profileImage",photos.get(position).getAuthorData().getProfileImageUrl());
            i.putExtra("thumbSmallImageLink",photos.get(position).getImageLinks().getThumbSmall());
            i.putExtra("thumbImageLink",photos.get(position).getImageLinks().getThumb());
            i.putExtra("mediumImageLink",photos.get(position).getImageLinks().getMedium());
            i.putExtra("largeImageLink",photos.get(position).getImageLinks().getLarge());
            i.putExtra("rawImageLink",photos.get(position).getImageLinks().getRaw());
            i.putExtra("rawImageResolution",photos.get(position).getImageResolutions().getRawRes());
            i.putExtra("largeImageResolution",photos.get(position).getImageResolutions().getLargeRes());
            i.putExtra("mediumImageResolution",photos.get(position).getImageResolutions().getMediumRes());
            i.putExtra("thumbImageResolution",photos.get(position).getImageResolutions().getThumbRes());
            i.putExtra("thumbSmallImageResolution",photos.get(position).getImageResolutions().getThumbSmallRes());
            i.putExtra("rawImageSize",photos.get(position).getImageSizes().getRawSize());
            i.putExtra("largeImageSize",photos.get(position).getImageSizes().getLargeSize());
            i.putExtra("mediumImageSize",photos.get(position).getImageSizes().getMediumSize());
            i.putExtra("thumbImageSize",photos.get(position).getImageSizes().getThumbSize());
            i.putExtra("thumbSmallImageSize",photos.get(position).getImageSizes().getThumbSmallSize());
            i.putExtra("referral", photos.get(position).getReferral());
            i.putExtra("timeStamp", photos.get(position).getTimeStamp());
            i.putExtra("ads",true);

            startActivity(i);
        }
        catch(Exception e){
            System.out.println(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Stops the refresh indicator, swaps the spinner for the failure image and layout, and expands
     * the app bar with animation so the failure view is in sight.
     */
    public void showFailure(final View view){
        Log.d("called","do on failure");
        swipeRefreshLayout.setRefreshing(false);
        failedImageView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBarLayout.setExpanded(true,true);
        // A tap on the failure layout restarts loading with the fragment's root view, captured
        // here, not the view that was tapped.
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                startLoading(view);
            }
        });

    }
    public StandoutPhotosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_photos, container, false);
        // Reset for each new view, so a view rebuilt from the back stack treats itself as unloaded
        // until its own read delivers.
        dataLoaded=false;
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the purchase flag on each resume, so a purchase made elsewhere stops ads
        // without recreating the view; it can only turn the flag on, never off.
        if (storeHelper.getBoolean("purch",false))
            purchased=true;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The 15 s check of this view goes with it; a new view posts its own.
        checkHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        Log.d("called","onviewcreated");
        super.onViewCreated(view, savedInstanceState);
        failedImageView=(ImageView) view.findViewById(R.id.failedImage);
        failedLayout=(RelativeLayout) view.findViewById(R.id.failedLayout);
        preferences=getActivity().getSharedPreferences("preferences",Context.MODE_PRIVATE);
        preferencesEditor=preferences.edit();
        interstitialAd=new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));

        // On close: reads back the saved tap position, preloads the next interstitial, then opens
        // the detail screen with the "ads" extra.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                imagePosition=preferences.getInt("imagePosition", defaultImagePosition);
                loadAds();
                openDetailWithAds(imagePosition);
            }
        });

        // show the failure screen if nothing arrived within 15 seconds
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows failure only if no snapshot has arrived and the list exists but is empty,
                // e.g. the network read is still pending after 15 s.
                if(!dataLoaded){
                    if(photos!=null){
                        if(photos.isEmpty())
                            showFailure(view);
                        }
                }
            }
        }, 15000);
        // Purchase state comes from an encrypted preferences file, separate from the plain
        // "preferences" file used for the click counter.
        storeHelper=new SecurePreferences(getContext(),"STORE_PREFS_PASSWORD","store_prefs.xml",10);
        storeHelper.getAll();
        purchased=storeHelper.getBoolean("purch",false);
        loadingView=(SpinKitView) view.findViewById(R.id.spin_kitPhotos);
        swipeRefreshLayout=(WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        swipeRefreshLayout.setColorSchemeColors(Color.WHITE,Color.WHITE);
        swipeRefreshLayout.setWaveRGBColor(33, 33, 33);
        swipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Before any snapshot, a refresh starts no new read; it relies on the pending one
                // and either fails at once offline or decides after 15 s.
                if(!dataLoaded){
                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A null active network counts as offline, as does a network that is present
                    // but not connected.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (!(networkInfo != null && networkInfo.isConnected()))
                        showFailure(view);
                    else
                    {
                        // On the handler of the 15 s check, so the wait goes with the view as well.
                        checkHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Needs all three: a snapshot seen, a list set, and at least one
                                // photo; otherwise the refresh ends on the failure view.
                                if(dataLoaded&&(photos!=null)&&!photos.isEmpty())
                                   showPhotos(photos);
                                else
                                {
                                    showFailure(view);
                                }
                            }
                        }, 15000);
                    }

                }
                else{
                    // Once data has loaded, a refresh re-reads the collection from scratch.
                    reload(view);
                }
            }
        });

        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view_exploreImages);
        loadAds();
        failedLayout.setVisibility(View.GONE);
        // Loading starts before the adapter fields below are set; the read result arrives later
        // through callbacks, and onPostExecute builds its own adapter anyway.
        startLoading(view);
        // Replaces the list fetchImages just made, so the initial empty grid and the 15 s check
        // share this empty list until a result arrives.
        photos=new ArrayList<>();
        adapter=new FirebaseAdapter(getContext(),photos);
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);
        wrappedAdapter.setDuration(500);
        // Gaps between the two grid columns; added once here because each fetch reuses this
        // RecyclerView.
        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Saved first so the ad-close listener can reopen this exact position after the
                // interstitial.
                preferencesEditor.putInt("imagePosition",position).commit();
                // an interstitial is due after 4 or 5 clicks unless the user has purchased
                int ran=(int) (Math.random()*2)+4;
                clickCount=preferences.getInt("click",0);
                // E.g. stored count 4 and threshold 5: no ad; the count becomes 5 and the detail
                // opens. On the next tap 5 meets either threshold, so the ad shows if loaded and
                // the count resets to 0.
                if(!purchased&&clickCount>=ran&&interstitialAd.isLoaded()){
                    defaultImagePosition=position;
                    preferencesEditor.putInt("click",0).commit();
                    interstitialAd.show();

                }
                else{
                    clickCount++;
                    // If the ad is never loaded or the user has purchased, the count keeps rising;
                    // after the increment, 7 wraps to 0, so stored values stay between 0 and 6.
                    if(clickCount>6)
                        clickCount=0;
                    preferencesEditor.putInt("click",clickCount).commit();
                    openDetail(position);
                }
            }
        }));
        // The app bar belongs to the host activity rather than this fragment's layout; showFailure
        // expands it.
        appBarLayout=(AppBarLayout)getActivity().findViewById(R.id.id_appbar);

    }


}
