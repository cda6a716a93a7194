/*
 * Shows the "recent" collection from the Firebase Realtime Database as a two-column grid, with
 * loading, failure and swipe-to-refresh states. onViewCreated builds the views, posts a 15 s
 * watchdog and calls showLoading, which calls fetchImages; RecentValueListener then runs
 * LoadRecentPhotosTask, which sets photos, dataLoaded and the adapters and calls showPhotos or
 * showFailure. The package-private fields are shared with those helper classes, which read and
 * replace them directly. A tap opens DetailActivityFinal with the tapped item's fields, and a
 * click counter kept in shared preferences decides when an interstitial ad shows first; closing
 * the ad opens the detail screen for the stored position.
 */
package app.explore;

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

import com.crashlytics.android.Crashlytics;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fenvinor.wallr100.DetailActivityFinal;
import fenvinor.wallr100.R;
import fenvinor.wallr100.firebase_model.FireBaseModel;

public class RecentPhotosFragment extends Fragment {
    /**
     * The list the grid shows and the detail launchers index into. fetchImages, reload (which sets
     * null) and LoadRecentPhotosTask each replace the whole list, so any old reference held
     * elsewhere no longer matches the grid.
     */
    List<FireBaseModel> photos;
    RecyclerView recyclerView;
    FirebaseAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ScaleInAnimationAdapter wrappedAdapter;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private InterstitialAd interstitialAd;
    /**
     * A working copy of the "click" preference. Each tap reads it afresh, so the stored value is
     * the one that persists between taps and views.
     */
    private int clickCount;
    /**
     * Read back from preferences when the ad closes. savedPosition serves as the default if the
     * "imagePosition" key is absent.
     */
    private int imagePosition = 0;
    private int savedPosition = 0;
    /**
     * True suppresses the interstitial. It is set from the "purch" flag at view creation and again
     * on each resume.
     */
    private boolean purchased = false;
    private SecurePreferences store;
    private RelativeLayout failedLayout;
    private ImageView failedImageView;
    private AppBarLayout appBar;
    private WaveSwipeRefreshLayout swipeRefresh;
    private SpinKitView spinKit;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    final Handler checkHandler = new Handler();

    /**
     * Set by the data listener and the load task once a snapshot arrives. The 15 s watchdog and
     * RecentRefreshListener read it to decide between waiting and refetching.
     */
    boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        // A new view starts unloaded, so its watchdog and its refresh listener wait for a fresh
        // snapshot.
        dataLoaded = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only turns purchased on. Turning it off happens only in onViewCreated.
        if (store.getBoolean("purch", false)) {
            purchased = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The 15 s check of this view goes with it; a new view posts its own.
        checkHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        failedImageView = view.findViewById(R.id.failedImage);
        failedLayout = view.findViewById(R.id.failedLayout);

        // These preferences hold "imagePosition" and "click". Every write below uses commit, which
        // writes synchronously, so the ad close handler reads the latest position.
        preferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // The tapped position was committed before the ad showed, so the detail screen
                // opens for the item tapped before the ad.
                imagePosition = preferences.getInt("imagePosition", savedPosition);
                // The next ad is requested before the detail screen opens, so it can be ready by
                // the next qualifying tap.
                loadAd();
                openDetailActivityWithAds(imagePosition);
            }
        });
        // Watchdog: if no snapshot has arrived after 15 s and the list is still empty, show the
        // failure screen. A null list, as left by reload, shows nothing.
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataLoaded) {
                    if (photos != null && photos.isEmpty()) {
                        showFailure(view);
                    }
                }
            }
        }, 15000);

        // onResume reads store. That works because onViewCreated runs before onResume in the
        // fragment lifecycle.
        store = new SecurePreferences(getContext(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        store.getAll();

        if (store.getBoolean("purch", false)) {
            purchased = true;
        }
        else
            purchased = false;

        //INITIALISE VIEWS
        spinKit = view.findViewById(R.id.spin_kitPhotos);

        swipeRefresh = view.findViewById(R.id.main_swipe);
        swipeRefresh.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeRefresh.setWaveRGBColor(33, 33, 33);
        // The listener keeps this view, so the failure screens and delayed checks it starts act on
        // the current layout.
        swipeRefresh.setOnRefreshListener(new RecentRefreshListener(this, view));

        recyclerView = view.findViewById(R.id.recycler_view_exploreImages);
        // The first ad is requested now, so it may already be loaded by the first tap that reaches
        // the threshold.
        loadAd();

        //FETCH IMAGES
        failedLayout.setVisibility(View.GONE);
        // Starts the fetch. When data arrives, the load task puts its own list in photos, in place
        // of the list created on the next line.
        showLoading(view);
        // fetchImages has already set a new list. This replaces it again before the adapter below
        // wraps it, so photos and the adapter share one list until LoadRecentPhotosTask swaps
        // both.
        photos = new ArrayList<>();

        // The decoration is added once per view. reload and refresh reuse the same RecyclerView
        // and add none.
        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));
        // Both of these are replaced in LoadRecentPhotosTask.onPostExecute once data is parsed.
        adapter = new FirebaseAdapter(getContext(), photos);
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);
        wrappedAdapter.setDuration(500);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public final void onItemClick(View itemView, int position) {

                // Stored before any ad decision, so the ad's close handler can find the position.
                preferencesEditor.putInt("imagePosition", position).commit();
                // show the interstitial after every four or five clicks unless purchased
                int random = (int) (Math.random() * 2 + 4);
                clickCount = preferences.getInt("click", 0);
                // The count is compared before it is incremented. With random = 4, taps that find
                // stored counts 0 to 3 open directly, and the tap that finds 4 shows the ad if one
                // is loaded.
                if (!purchased && clickCount >= random) {
                    if (interstitialAd.isLoaded()) {
                        savedPosition = position;
                        // The counter resets only when an ad actually shows. The detail screen
                        // then opens from onAdClosed, not here.
                        preferencesEditor.putInt("click", 0).commit();
                        interstitialAd.show();
                    } else {
                        clickCount = clickCount + 1;
                        // With no ad loaded the count keeps rising; past 6 it wraps. For example,
                        // a stored 6 becomes 7, which resets to 0.
                        if (clickCount > 6)
                            clickCount = 0;
                        preferencesEditor.putInt("click", clickCount).commit();
                        openDetailActivity(position);
                    }
                } else {
                    clickCount = clickCount + 1;
                    if (clickCount > 6)
                        clickCount = 0;
                    preferencesEditor.putInt("click", clickCount).commit();
                    openDetailActivity(position);
                }
            }
        }));

        // Looked up in the activity, not in this fragment's view. showFailure expands it so the
        // failure screen is in sight.
        appBar = getActivity().findViewById(R.id.id_appbar);

    }

    private void fetchImages(final View view) {
        Log.d("called", "fetch images");
        // A fresh empty list means the watchdog's and onCancelled's isEmpty checks see no data
        // until the load task delivers its own.
        photos = new ArrayList<>();

        // Reads wallr/collections/recent once; a single-value listener gets one callback and is
        // not kept for later changes.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("wallr").child("collections").child("recent");
        reference.addListenerForSingleValueEvent(new RecentValueListener(this, view));
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Copies each field of the item at position into extras. Any exception, such as a bad index, a
     * null photos list or a null nested object, is caught and logged, so the tap opens nothing.
     */
    public final void openDetailActivity(int position) {
        Log.d("called", "item click");
        Intent intent;
        try {
            intent = new Intent(getContext(), DetailActivityFinal.class);
            intent.putExtra("authorName", photos.get(position).getAuthorData().getName());
            intent.putExtra("profileImage", photos.get(position).getAuthorData().getProfileImageUrl());
            intent.putExtra("thumbSmallImageLink", photos.get(position).getImageLinks().getThumbSmall());
            intent.putExtra("thumbImageLink", photos.get(position).getImageLinks().getThumb());
            intent.putExtra("mediumImageLink", photos.get(position).getImageLinks().getMedium());
            intent.putExtra("largeImageLink", photos.get(position).getImageLinks().getLarge());
            intent.putExtra("rawImageLink", photos.get(position).getImageLinks().getRaw());
            intent.putExtra("rawImageResolution", photos.get(position).getImageResolutions().getRawRes());
            intent.putExtra("largeImageResolution", photos.get(position).getImageResolutions().getLargeRes());
            intent.putExtra("mediumImageResolution", photos.get(position).getImageResolutions().getMediumRes());
            intent.putExtra("thumbImageResolution", photos.get(position).getImageResolutions().getThumbRes());
            intent.putExtra("thumbSmallImageResolution", photos.get(position).getImageResolutions().getThumbSmallRes());
            intent.putExtra("rawImageSize", photos.get(position).getImageSizes().getRawSize());
            intent.putExtra("largeImageSize", photos.get(position).getImageSizes().getLargeSize());
            intent.putExtra("mediumImageSize", photos.get(position).getImageSizes().getMediumSize());
            intent.putExtra("thumbImageSize", photos.get(position).getImageSizes().getThumbSize());
            intent.putExtra("thumbSmallImageSize", photos.get(position).getImageSizes().getThumbSmallSize());
            intent.putExtra("referral", photos.get(position).getReferral());
            intent.putExtra("timeStamp", photos.get(position).getTimeStamp());
            startActivity(intent);
        } catch (Exception e) {
            System.out.println(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Unlike reload, this leaves the grid visible. The photos list is still replaced, by
     * fetchImages.
     */
    public final void showLoading(final View view) {
        Log.d("called", "display cycle");
        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        spinKit.setVisibility(View.VISIBLE);
        fetchImages(view);
    }

    /**
     * Unlike showLoading, this hides the grid and nulls photos. fetchImages starts a new list, which
     * LoadRecentPhotosTask replaces with its own when data arrives.
     */
    public final void reload(View view) {
        Log.d("called", "display cycle manual");
        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        photos = null;
        recyclerView.setVisibility(View.GONE);
        fetchImages(view);
    }

    /**
     * Installs a fresh grid manager, pushes the list into adapter and reattaches wrappedAdapter.
     * An empty list throws at the get(0) log, and because that is caught, the visibility changes
     * after it are skipped.
     */
    public final void showPhotos(List<FireBaseModel> fireBaseModelList) {
        //CHANGE VIEWS' VISIBILITY STATES
        Log.d("called", "do on response");
        try {

            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setData(adapter, fireBaseModelList);
            recyclerView.setAdapter(wrappedAdapter);

            Log.d("link", String.valueOf(fireBaseModelList.get(0).getImageLinks().getLarge()));

            //change views' visibility states
            spinKit.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Each call sets a new click listener on the failure layout. A tap retries through showLoading
     * with the view captured here.
     */
    public final void showFailure(final View view) {
        Log.d("called", "do on failure");
        swipeRefresh.setRefreshing(false);
        failedImageView.setVisibility(View.VISIBLE);
        spinKit.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBar.setExpanded(true, true);
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {

                showLoading(view);
            }
        });
    }

    /**
     * Sends the same extras as openDetailActivity, plus "ads" set to true, and handles exceptions
     * the same way.
     */
    public final void openDetailActivityWithAds(int position) {
        Intent intent;
        try {
            intent = new Intent(getContext(), DetailActivityFinal.class);
            intent.putExtra("authorName", photos.get(position).getAuthorData().getName());
            intent.putExtra("profileImage", photos.get(position).getAuthorData().getProfileImageUrl());
            intent.putExtra("thumbSmallImageLink", photos.get(position).getImageLinks().getThumbSmall());
            intent.putExtra("thumbImageLink", photos.get(position).getImageLinks().getThumb());
            intent.putExtra("mediumImageLink", photos.get(position).getImageLinks().getMedium());
            intent.putExtra("largeImageLink", photos.get(position).getImageLinks().getLarge());
            intent.putExtra("rawImageLink", photos.get(position).getImageLinks().getRaw());
            intent.putExtra("rawImageResolution", photos.get(position).getImageResolutions().getRawRes());
            intent.putExtra("largeImageResolution", photos.get(position).getImageResolutions().getLargeRes());
            intent.putExtra("mediumImageResolution", photos.get(position).getImageResolutions().getMediumRes());
            intent.putExtra("thumbImageResolution", photos.get(position).getImageResolutions().getThumbRes());
            intent.putExtra("thumbSmallImageResolution", photos.get(position).getImageResolutions().getThumbSmallRes());
            intent.putExtra("rawImageSize", photos.get(position).getImageSizes().getRawSize());
            intent.putExtra("largeImageSize", photos.get(position).getImageSizes().getLargeSize());
            intent.putExtra("mediumImageSize", photos.get(position).getImageSizes().getMediumSize());
            intent.putExtra("thumbImageSize", photos.get(position).getImageSizes().getThumbSize());
            intent.putExtra("thumbSmallImageSize", photos.get(position).getImageSizes().getThumbSmallSize());
            intent.putExtra("referral", photos.get(position).getReferral());
            intent.putExtra("timeStamp", photos.get(position).getTimeStamp());
            intent.putExtra("ads", true);
            startActivity(intent);
        } catch (Exception e) {
            System.out.println(e);
            Crashlytics.logException(e);
        }
    }
}
