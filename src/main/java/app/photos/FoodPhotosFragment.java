package app.photos;

import Utils.ItemDecoratorGrid;
import Utils.RecyclerItemClickListener;

import adapters.FirebaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fenvinor.wallr100.DetailActivityFinal;
import fenvinor.wallr100.R;
import fenvinor.wallr100.firebase_model.FireBaseModel;

/**
 * Grid of photos for one category. Clicks open a detail screen, and for users who have not
 * purchased, every few clicks go through an interstitial ad first.
 */
public class FoodPhotosFragment extends Fragment {


    private RecyclerView recyclerView;
    private FirebaseAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView failedImageView;
    private RelativeLayout failedLayout;
    /**
     * Click counter. The persisted value under "click" is what counts; this field is reloaded from
     * preferences on every click.
     */
    private int clickCount;
    private SharedPreferences preferences;
    private InterstitialAd interstitialAd;
    private SharedPreferences.Editor preferencesEditor;
    private com.securepreferences.SecurePreferences storePrefs;
    private boolean purchased = false ;
    private SpinKitView loadingSpinner;
    private WaveSwipeRefreshLayout swipeRefreshLayout;
    List<FireBaseModel> photos;


    private ScaleInAnimationAdapter wrappedAdapter;

    private AppBarLayout appBar;
    /** The listener of the last load, removed before the next one and with the view. */
    private ValueEventListener photosListener;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    final Handler checkHandler = new Handler();


    private void loadAd() {
       AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
       interstitialAd.loadAd(adRequest);
    }


    /**
     * Starts a new list before attaching the database listener, whose load task puts its own list
     * in photos when data arrives.
     */
    private void loadPhotos(final View view) {
        removePhotosListener();
        photos = new ArrayList<>();
        photosListener = FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("food").addValueEventListener(new FoodValueListener(this, view));
    }

    /**
     * Copies every field of the clicked photo into extras. The receiving activity can only find
     * these values under the same key strings.
     */
    public final void openPhoto(int position){

        try {
            Intent intentOpenImageDetail = new Intent(getContext(), DetailActivityFinal.class);
            intentOpenImageDetail.putExtra("authorName", photos.get(position).getAuthorData().getName());
            intentOpenImageDetail.putExtra("profileImage", photos.get(position).getAuthorData().getProfileImageUrl());
            intentOpenImageDetail.putExtra("thumbSmallImageLink", photos.get(position).getImageLinks().getThumbSmall());
            intentOpenImageDetail.putExtra("thumbImageLink", photos.get(position).getImageLinks().getThumb());
            intentOpenImageDetail.putExtra("mediumImageLink", photos.get(position).getImageLinks().getMedium());
            intentOpenImageDetail.putExtra("largeImageLink", photos.get(position).getImageLinks().getLarge());

            intentOpenImageDetail.putExtra("rawImageLink", photos.get(position).getImageLinks().getRaw());

            intentOpenImageDetail.putExtra("rawImageResolution", photos.get(position).getImageResolutions().getRawRes());
            intentOpenImageDetail.putExtra("largeImageResolution", photos.get(position).getImageResolutions().getLargeRes());
            intentOpenImageDetail.putExtra("mediumImageResolution", photos.get(position).getImageResolutions().getMediumRes());
            intentOpenImageDetail.putExtra("thumbImageResolution", photos.get(position).getImageResolutions().getThumbRes());
            intentOpenImageDetail.putExtra("thumbSmallImageResolution", photos.get(position).getImageResolutions().getThumbSmallRes());

            intentOpenImageDetail.putExtra("rawImageSize", photos.get(position).getImageSizes().getRawSize());
            intentOpenImageDetail.putExtra("largeImageSize", photos.get(position).getImageSizes().getLargeSize());
            intentOpenImageDetail.putExtra("mediumImageSize", photos.get(position).getImageSizes().getMediumSize());
            intentOpenImageDetail.putExtra("thumbImageSize", photos.get(position).getImageSizes().getThumbSize());
            intentOpenImageDetail.putExtra("thumbSmallImageSize", photos.get(position).getImageSizes().getThumbSmallSize());

            intentOpenImageDetail.putExtra("referral", photos.get(position).getReferral());
            intentOpenImageDetail.putExtra("timeStamp", photos.get(position).getTimeStamp());

            startActivity(intentOpenImageDetail);

        }catch (Exception e){
            System.out.println(e);

            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * Hides the failure views before loading. If they stayed visible, the retry click could fire
     * again during the load.
     */
    public final void showLoading(View view){

        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);
        loadPhotos(view);
    }

    /**
     * Reached on the main thread, from onPostExecute or the refresh retry.
     */
    public final void showPhotos(List<FireBaseModel> loadedPhotos){


        try{

        int noOfColumns = 2;
        layoutManager = new GridLayoutManager(getContext(), noOfColumns);


        recyclerView.setLayoutManager(layoutManager);

        adapter.setData(adapter, loadedPhotos);


        // The recycler gets the wrapping adapter from onViewCreated, not the inner one. Data
        // reaches the screen through the inner adapter it wraps.
        recyclerView.setAdapter(wrappedAdapter);


            // On an empty list get(0) throws, so the catch runs and the lines below are skipped.
            // The spinner and refresh indicator then stay as they were.
            Log.d("link", String.valueOf(loadedPhotos.get(0).getImageLinks().getLarge()));

            loadingSpinner.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);




        }catch(Exception e){

            e.printStackTrace();

            com.crashlytics.android.Crashlytics.logException(e);

        }

    }

    /**
     * Set by FoodValueListener as soon as a snapshot arrives. The watchdog and the refresh listener
     * both read it.
     */
    boolean dataLoaded = false;

    /**
     * Same extras as openPhoto plus "ads", which is set only on this path after an ad.
     */
    public final void openPhotoWithAds(int position){

        try {
            Intent intentOpenImageDetail = new Intent(getContext(), DetailActivityFinal.class);
            intentOpenImageDetail.putExtra("authorName", photos.get(position).getAuthorData().getName());
            intentOpenImageDetail.putExtra("profileImage", photos.get(position).getAuthorData().getProfileImageUrl());
            intentOpenImageDetail.putExtra("thumbSmallImageLink", photos.get(position).getImageLinks().getThumbSmall());
            intentOpenImageDetail.putExtra("thumbImageLink", photos.get(position).getImageLinks().getThumb());
            intentOpenImageDetail.putExtra("mediumImageLink", photos.get(position).getImageLinks().getMedium());
            intentOpenImageDetail.putExtra("largeImageLink", photos.get(position).getImageLinks().getLarge());

            intentOpenImageDetail.putExtra("rawImageLink", photos.get(position).getImageLinks().getRaw());

            intentOpenImageDetail.putExtra("rawImageResolution", photos.get(position).getImageResolutions().getRawRes());
            intentOpenImageDetail.putExtra("largeImageResolution", photos.get(position).getImageResolutions().getLargeRes());
            intentOpenImageDetail.putExtra("mediumImageResolution", photos.get(position).getImageResolutions().getMediumRes());
            intentOpenImageDetail.putExtra("thumbImageResolution", photos.get(position).getImageResolutions().getThumbRes());
            intentOpenImageDetail.putExtra("thumbSmallImageResolution", photos.get(position).getImageResolutions().getThumbSmallRes());

            intentOpenImageDetail.putExtra("rawImageSize", photos.get(position).getImageSizes().getRawSize());
            intentOpenImageDetail.putExtra("largeImageSize", photos.get(position).getImageSizes().getLargeSize());
            intentOpenImageDetail.putExtra("mediumImageSize", photos.get(position).getImageSizes().getMediumSize());
            intentOpenImageDetail.putExtra("thumbImageSize", photos.get(position).getImageSizes().getThumbSize());
            intentOpenImageDetail.putExtra("thumbSmallImageSize", photos.get(position).getImageSizes().getThumbSmallSize());

            intentOpenImageDetail.putExtra("referral", photos.get(position).getReferral());
            intentOpenImageDetail.putExtra("timeStamp", photos.get(position).getTimeStamp());

            intentOpenImageDetail.putExtra("ads",true);

            startActivity(intentOpenImageDetail);

        }catch (Exception e){
            System.out.println(e);
            com.crashlytics.android.Crashlytics.logException(e);

        }

    }

    /**
     * defaultPosition is only the fallback when "imagePosition" is missing from preferences.
     */
    private int imagePosition = 0;
    private int defaultPosition = 0;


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




        View view = inflater.inflate(R.layout.fragment_photos, container, false);

        // Reset for every new view, so the watchdog and refresh treat a recreated view as not yet
        // loaded.
        dataLoaded = false;

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }



    /**
     * Clears the current list and hides it, then reloads from scratch. loadPhotos replaces the
     * null with a new list straight away.
     */
    public final void reload(View view){


        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);

        photos = null;

        recyclerView.setVisibility(View.GONE);

        loadPhotos(view);
    }

    /**
     * The purchase flag is re-read on every resume, so a value changed while paused takes effect.
     * Any read failure counts as not purchased.
     */
    @Override
    public void onResume() {
        super.onResume();


        try {
            purchased = storePrefs.getBoolean("purch",false);
        }catch(Exception e){

            purchased = false;


            com.crashlytics.android.Crashlytics.logException(e);
        }


    }

    /**
     * Ends the refresh animation and expands the app bar so the failure view can be seen. Tapping
     * it retries through showLoading.
     */
    public final void showFailed(View view){

        swipeRefreshLayout.setRefreshing(false);
        failedImageView.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBar.setExpanded(true,true);

        failedLayout.setOnClickListener(v -> showLoading(view));


    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database listener and the 15 s check of this view go with it; a new view starts its
        // own.
        removePhotosListener();
        checkHandler.removeCallbacksAndMessages(null);
    }

    /** Removes the listener of the last load, so it neither fills the grid again nor keeps this fragment. */
    private void removePhotosListener() {
        if (photosListener != null)
            FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("food")
                    .removeEventListener(photosListener);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        failedImageView = view.findViewById(R.id.failedImage);
        failedLayout = view.findViewById(R.id.failedLayout);
        preferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));
        interstitialAd.setAdListener(new AdListener() {
            // Reads back the position saved at click time, queues the next ad, then opens that
            // photo with the ads flag.
            @Override
            public void onAdClosed() {
                imagePosition = preferences.getInt("imagePosition",defaultPosition);
                loadAd();
                openPhotoWithAds(imagePosition);
            }
        });

        // Watchdog. If no data has arrived after 15 seconds and the list is still empty, the
        // failure view is shown. While photos is null it does nothing.
        checkHandler.postDelayed(() -> {

            if(!dataLoaded) {
                if (photos != null) {

                    if (photos.isEmpty()) {


                        showFailed(view);
                    }

                }
            }
        },15000);

        storePrefs = new com.securepreferences.SecurePreferences(getContext(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        storePrefs.getAll();
        // get value from SharedPreference
         try {
             purchased = storePrefs.getBoolean("purch",false);
         }catch (Exception e){

             purchased = false;


             com.crashlytics.android.Crashlytics.logException(e);
         }


        // These views must be found before showLoading below, which changes their visibility.
        loadingSpinner = view.findViewById(R.id.spin_kitPhotos);

        swipeRefreshLayout = view.findViewById(R.id.main_swipe);
        swipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeRefreshLayout.setWaveRGBColor(33, 33, 33);

        swipeRefreshLayout.setOnRefreshListener(new FoodRefreshListener(this, view));



        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exploreImages);

        loadAd();


        failedLayout.setVisibility(View.GONE);



        // showLoading attaches the listener, and the list created next becomes the one the adapter
        // holds. Data arrives asynchronously, so it is added to this list.
        showLoading(view);

        photos = new ArrayList<FireBaseModel>();

        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));
        adapter = new FirebaseAdapter(getContext(), photos);

        wrappedAdapter = new ScaleInAnimationAdapter(adapter);
        wrappedAdapter.setDuration(500);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Saved before any ad is shown, so the ad listener can open the same photo
                        // afterwards.
                        preferencesEditor.putInt("imagePosition",position).commit();
                            // Math.random() is in [0, 1), so this is 4 or 5. For example, 0.7
                            // gives 4 + 1.4 = 5.4, which becomes 5.
                            int maxLimit = (int) (4 + (Math.random() * (6 - 4)));
                            clickCount = preferences.getInt("click",0);

                            if (purchased){

                               // The counter runs from 0 to 6 and wraps, so 6 + 1 = 7 becomes 0.
                               // Purchased users still advance it but never see an ad.
                               clickCount = clickCount + 1;
                               if (clickCount > 6)
                                   clickCount = 0;
                               preferencesEditor.putInt("click",clickCount).commit();
                               openPhoto(position);

                            }else{

                                // An ad is due once the stored count reaches the limit drawn for
                                // this click.
                                if (clickCount >= maxLimit) {
                                    if (interstitialAd.isLoaded()) {
                                        // Fallback for the ad listener if the saved position
                                        // cannot be read.
                                        defaultPosition =  position;
                                        // The count restarts at zero only when an ad is actually
                                        // shown.
                                        preferencesEditor.putInt("click",0).commit();
                                        interstitialAd.show();

                                    } else {
                                        clickCount = clickCount + 1;
                                        if (clickCount > 6)
                                            clickCount = 0;
                                        preferencesEditor.putInt("click",clickCount).commit();
                                        openPhoto(position);
                                    }
                                } else {
                                    clickCount = clickCount + 1;
                                    if (clickCount > 6)
                                        clickCount = 0;
                                    preferencesEditor.putInt("click",clickCount).commit();
                                    openPhoto(position);
                                }


                            }




                    }


                })
        );



        // The app bar belongs to the host activity's layout, not this fragment's view. showFailed
        // needs it.
        appBar = getActivity().findViewById(R.id.id_appbar);


    }





}
