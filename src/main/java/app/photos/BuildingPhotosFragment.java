/*
 * Shows the photos stored under wallr/categories/building in Firebase as a two-column grid and
 * opens DetailActivityFinal for a tapped photo. onViewCreated finds the views, builds the adapters
 * and starts the first load through showLoadingState. BuildingValueListener then sets dataLoaded
 * and hands the snapshot to a load task, and showImages puts a list into the grid. A 15 s check on
 * checkHandler, pull-to-refresh through BuildingRefreshListener, and taps on the failure layout
 * move the screen between its loading, failed and loaded states. Taps are counted in plain
 * preferences; unless the stored purchase flag is set, an interstitial may be shown first and the
 * detail opened when it closes.
 */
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

public class BuildingPhotosFragment extends Fragment {


    /**
     * Inner adapter that holds the list; the recycler view is given wrappedAdapter, which wraps
     * this one.
     */
    private FirebaseAdapter adapter;

    /**
     * Local copy of the stored "click" count; each tap reloads it from preferences before
     * comparing, so the preference is the real counter.
     */
    private int clickCount;

    /**
     * Columns of the grid, shared by the GridLayoutManager and the item decoration.
     */
    final private int SPAN_COUNT = 2;
    /**
     * Position the detail opens for after an ad closes, read back from the "imagePosition"
     * preference.
     */
    private int imagePosition = 0;
    /**
     * Position of the tap that showed the ad; used only as the default when "imagePosition" is
     * missing.
     */
    private int pendingPosition = 0;
    /**
     * When true, taps never show an interstitial; read from storePrefs in onViewCreated and
     * onResume.
     */
    private boolean purchased = false;
    /**
     * Set to true by BuildingValueListener as soon as a snapshot arrives, and reset on each new
     * view. The refresh and timeout checks use it to tell "nothing arrived yet" from "arrived".
     */
    boolean dataLoaded = false;
    /**
     * The adapter gets this list at creation, and LoadBuildingPhotosTask replaces it with its own.
     * reload sets it to null, and the next load creates a new list.
     */
    List<FireBaseModel> models;

    private RecyclerView.LayoutManager layoutManager;

    private AppBarLayout appBar;

    private WaveSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ScaleInAnimationAdapter wrappedAdapter;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Separate SecurePreferences store from which the "purch" purchase flag is read.
     */
    private com.securepreferences.SecurePreferences storePrefs;
    private RelativeLayout failedLayout;
    /**
     * Plain app preferences holding "click" and "imagePosition", so both survive between taps and
     * the ad callback.
     */
    private SharedPreferences prefs;
    private SpinKitView loadingView;
    private ImageView failedImageView;
    private InterstitialAd interstitialAd;
    /** The listener of the last load, removed before the next one and with the view. */
    private ValueEventListener photosListener;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    final Handler checkHandler = new Handler();

    public BuildingPhotosFragment() {
        // Required empty public constructor
    }

    //ON_CREATE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //ON_ATTACH
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //LOAD-AD
    private void loadAd() {
        // Requests the next interstitial. It is called once in onViewCreated and again on each
        // close, so a new ad is fetched after every one shown; isLoaded in the tap handler stays
        // false until the request completes.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);

    }

    //ON_DETACH
    @Override
    public void onDetach() {
        super.onDetach();
    }

    //ON_CREATE_VIEW
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_photos, container, false);
        dataLoaded = false;
        return v;
    }


    //LOAD-IMAGES
    private void loadFirebaseImages(final View v) {
        // The path is fixed. BuildingValueListener reports the result back to this fragment. Each
        // load starts from a new list, which the listener's load task replaces with its own.
        removePhotosListener();
        models = new ArrayList<>();
        // addValueEventListener returns the listener it was given; keeping it lets
        // removePhotosListener detach it later. The removal above ran first, while photosListener
        // still named the old listener.
        photosListener = FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("building")
                .addValueEventListener(new BuildingValueListener(this, v));
    }

    //SHOW-IMAGES
    public void showImages(List<FireBaseModel> models) {
        // Replaces the layout manager on each call and passes the parameter list, not the field,
        // to the adapter. With an empty list, models.get(0) throws; the catch reports it to
        // Crashlytics and the visibility changes below are skipped, so the spinner stays.
        try {

            layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);

            recyclerView.setLayoutManager(layoutManager);
            adapter.setData(adapter, models);
            // The wrapper is set rather than adapter, so new items scale in.
            recyclerView.setAdapter(wrappedAdapter);
            Log.d("link", String.valueOf(models.get(0).getImageLinks().getLarge()));

            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Ends the wave started by a pull.
            swipeRefresh.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        failedImageView = (ImageView) view.findViewById(R.id.failedImage);
        failedLayout = (RelativeLayout) view.findViewById(R.id.failedLayout);

        prefs = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // One editor is kept and reused; each put below is followed by commit, which writes
        // synchronously.
        prefsEditor = prefs.edit();


        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {


                // Runs after the ad is dismissed. The position was committed at tap time, so the
                // detail opens for the tapped photo; a new ad is requested before the activity
                // starts.
                imagePosition = prefs.getInt("imagePosition", pendingPosition);
                loadAd();
                openDetailWithAds(imagePosition);

            }
        });


        // Timeout after 15 s. The failure view is shown only if no snapshot has arrived and the
        // list is still empty.
        //  Define the code block to be executed
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Do something here on the main thread
                if ((!dataLoaded) && (models != null)) {
                    // Call our method
                    if (models.isEmpty())
                        showFailedState(view);
                }
            }
        }, 15000);

        // The purchase flag is kept in this separate SecurePreferences file rather than in prefs.
        storePrefs = new com.securepreferences.SecurePreferences(getContext(),
                "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        storePrefs.getAll();

        try {
            // Any read failure counts as not purchased, so ads stay on, and the failure is
            // reported.
            purchased = storePrefs.getBoolean("purch", false);
        } catch (Exception e) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(e);
        }

        loadingView = (SpinKitView) view.findViewById(R.id.spin_kitPhotos);
        view.findViewById(R.id.spin_kitPhotosLoadMore);
        swipeRefresh = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        swipeRefresh.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeRefresh.setWaveRGBColor(33, 33, 33);

        // The listener keeps this fragment and view, to reload or to schedule a 15 s check on a
        // pull.
        swipeRefresh.setOnRefreshListener(new BuildingRefreshListener(this, view));


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exploreImages);


        loadAd();
        failedLayout.setVisibility(View.GONE);
        // Must follow the findViewById calls above: it uses failedLayout, failedImageView and
        // loadingView, and it starts the first Firebase load.
        showLoadingState(view);


        // Created after showLoadingState; the load task of the listener queued there replaces it with its own.
        models = new ArrayList<>();

        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, SPAN_COUNT));
        // The adapter starts with the empty list made just above.
        adapter = new FirebaseAdapter(getContext(), models);
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);

        // Milliseconds each item takes to scale in.
        wrappedAdapter.setDuration(500);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        // Committed before the ad decision, so onAdClosed can read the tapped
                        // position back.
                        prefsEditor.putInt("imagePosition", position).commit();

                        int max = 2;
                        int min = 4;

                        // Math.random() is in [0, 1), so the cast gives 0 or 1 and threshold is 4
                        // or 5; e.g. 0.7 * 2 = 1.4, cast to 1, plus 4 gives 5.
                        int threshold = (int) (Math.random() * max) + min;

                        clickCount = prefs.getInt("click", 0);
                        // An ad needs all three: not purchased, enough taps, and an ad already
                        // loaded. Otherwise the tap is counted and the detail opens at once.
                        if ((!purchased) && (clickCount >= threshold) && (interstitialAd.isLoaded())) {
                            pendingPosition = position;
                            prefsEditor.putInt("click", 0).commit();
                            interstitialAd.show();
                        } else {
                            // The count wraps to 0 past 6: a stored 6 becomes 7 and is saved as 0.
                            // It can only pass the threshold without an ad when the ad is skipped,
                            // as for a buyer or when no ad is loaded.
                            clickCount++;
                            if (clickCount > 6)
                                clickCount = 0;
                            prefsEditor.putInt("click", clickCount).commit();

                            //proceed
                            openDetail(position);
                        }
                    }
                })
        );

        // Looked up in the activity, not the fragment view; showFailedState expands it.
        appBar = (AppBarLayout) getActivity().findViewById(R.id.id_appbar);


    }

    /**
     * Copies the author, five image links, their resolutions and sizes, the referral and the
     * timestamp of models.get(position) into extras. position indexes the field models, so it must
     * match the order the grid shows; an out-of-range index or a null sub-object throws, is
     * printed and reported, and nothing opens.
     */
    public void openDetail(int position) {
        try {
            Intent intent = new Intent(getContext(), DetailActivityFinal.class);
            intent.putExtra("authorName", models.get(position).getAuthorData().getName());
            intent.putExtra("profileImage", models.get(position).getAuthorData().getProfileImageUrl());
            intent.putExtra("thumbSmallImageLink", models.get(position).getImageLinks().getThumbSmall());
            intent.putExtra("thumbImageLink", models.get(position).getImageLinks().getThumb());
            intent.putExtra("mediumImageLink", models.get(position).getImageLinks().getMedium());
            intent.putExtra("largeImageLink", models.get(position).getImageLinks().getLarge());
            intent.putExtra("rawImageLink", models.get(position).getImageLinks().getRaw());
            intent.putExtra("rawImageResolution", models.get(position).getImageResolutions().getRawRes());
            intent.putExtra("largeImageResolution", models.get(position).getImageResolutions().getLargeRes());
            intent.putExtra("mediumImageResolution", models.get(position).getImageResolutions().getMediumRes());
            intent.putExtra("thumbImageResolution", models.get(position).getImageResolutions().getThumbRes());
            intent.putExtra("thumbSmallImageResolution", models.get(position).getImageResolutions().getThumbSmallRes());
            intent.putExtra("rawImageSize", models.get(position).getImageSizes().getRawSize());
            intent.putExtra("largeImageSize", models.get(position).getImageSizes().getLargeSize());
            intent.putExtra("mediumImageSize", models.get(position).getImageSizes().getMediumSize());
            intent.putExtra("thumbImageSize", models.get(position).getImageSizes().getThumbSize());
            intent.putExtra("thumbSmallImageSize", models.get(position).getImageSizes().getThumbSmallSize());
            intent.putExtra("referral", models.get(position).getReferral());
            intent.putExtra("timeStamp", models.get(position).getTimeStamp());
            startActivity(intent);
        } catch (Exception e) {
            System.out.println(e);
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database listener and the 15 s check of this view go with it; a new view starts its
        // own.
        removePhotosListener();
        // A null token clears every runnable on checkHandler, including the checks that
        // BuildingRefreshListener queues there.
        checkHandler.removeCallbacksAndMessages(null);
    }

    /** Removes the listener of the last load, so it neither fills the grid again nor keeps this fragment. */
    private void removePhotosListener() {
        // Uses the same path as loadFirebaseImages; the two paths must stay the same for the
        // listener to be detached.
        if (photosListener != null)
            FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("building")
                    .removeEventListener(photosListener);
    }

    //ON_RESUME
    @Override
    public void onResume() {

        super.onResume();

        try {

            // This only turns purchased on; a flag read as false leaves it as it was, and a failed
            // read turns it off.
            if (storePrefs.getBoolean("purch", false)) {

                purchased = true;

            }

        } catch (Exception e) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * Drops the current list and reloads from Firebase, which starts a new one.
     */
    public void reload(View view) {
        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        models = null;
        // The grid stays hidden until showImages shows it again.
        recyclerView.setVisibility(View.GONE);
        loadFirebaseImages(view);
    }

    /**
     * Each call replaces the Firebase listener of the last load.
     */
    public void showLoadingState(View view) {
        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Called on view creation and on each tap of the failure layout; each call starts a new
        // Firebase load.
        loadFirebaseImages(view);
    }

    public void showFailedState(View view) {

        // Clears any refresh wave, swaps the spinner for the failure view and expands the app bar
        // with animation.
        swipeRefresh.setRefreshing(false);
        failedImageView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBar.setExpanded(true, true);
        final View v = view;
        // Set again on each failure. Tapping retries with the view passed to this call, not the
        // clicked layout.
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuildingPhotosFragment.this.showLoadingState(v);
            }
        });
    }


    /**
     * Same as openDetail, for the detail opened after an interstitial closes.
     */
    public void openDetailWithAds(int position) {
        try {
            Intent intent = new Intent(getContext(), DetailActivityFinal.class);
            intent.putExtra("authorName", models.get(position).getAuthorData().getName());
            intent.putExtra("profileImage", models.get(position).getAuthorData().getProfileImageUrl());
            intent.putExtra("thumbSmallImageLink", models.get(position).getImageLinks().getThumbSmall());
            intent.putExtra("thumbImageLink", models.get(position).getImageLinks().getThumb());
            intent.putExtra("mediumImageLink", models.get(position).getImageLinks().getMedium());
            intent.putExtra("largeImageLink", models.get(position).getImageLinks().getLarge());
            intent.putExtra("rawImageLink", models.get(position).getImageLinks().getRaw());
            intent.putExtra("rawImageResolution", models.get(position).getImageResolutions().getRawRes());
            intent.putExtra("largeImageResolution", models.get(position).getImageResolutions().getLargeRes());
            intent.putExtra("mediumImageResolution", models.get(position).getImageResolutions().getMediumRes());
            intent.putExtra("thumbImageResolution", models.get(position).getImageResolutions().getThumbRes());
            intent.putExtra("thumbSmallImageResolution", models.get(position).getImageResolutions().getThumbSmallRes());
            intent.putExtra("rawImageSize", models.get(position).getImageSizes().getRawSize());
            intent.putExtra("largeImageSize", models.get(position).getImageSizes().getLargeSize());
            intent.putExtra("mediumImageSize", models.get(position).getImageSizes().getMediumSize());
            intent.putExtra("thumbImageSize", models.get(position).getImageSizes().getThumbSize());
            intent.putExtra("thumbSmallImageSize", models.get(position).getImageSizes().getThumbSmallSize());
            intent.putExtra("referral", models.get(position).getReferral());
            intent.putExtra("timeStamp", models.get(position).getTimeStamp());
            // The one extra that openDetail doesn't set.
            intent.putExtra("ads", true);
            startActivity(intent);
        } catch (Exception e) {
            System.out.println(e);
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }


}
