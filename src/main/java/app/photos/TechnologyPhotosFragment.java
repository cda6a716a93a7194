/*
 * Shows the wallpapers stored under the Firebase path wallr/categories/technology in a two-column
 * grid, with a spinner while loading, a retry screen on failure and swipe-to-refresh.
 * onViewCreated finds the views, sets up the interstitial ad and the tap handler, then starts the
 * first load. loadPhotos registers a TechnologyValueListener on that path. The fields photos and
 * dataLoaded are shared with TechnologyRefreshListener and TechnologyRefreshCheck, which choose
 * between showPhotos, showRetry and reload. A tap opens DetailActivityFinal with the photo's
 * links, resolutions and sizes; for users without the purchase flag, an interstitial comes first
 * every few taps.
 */
package app.photos;

import Utils.ItemDecoratorGrid;
import Utils.RecyclerItemClickListener;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fenvinor.wallr100.DetailActivityFinal;
import fenvinor.wallr100.R;
import fenvinor.wallr100.firebase_model.FireBaseModel;

public class TechnologyPhotosFragment extends Fragment {
    /**
     * The current photo list. It is package-private because TechnologyRefreshCheck reads it. It is
     * null only for a moment inside reload, because loadPhotos replaces it at once.
     */
    List<FireBaseModel> photos;
    private RecyclerView recyclerView;
    private ScaleInAnimationAdapter wrappedAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private com.securepreferences.SecurePreferences purchasePrefs;
    /**
     * Read in onViewCreated and again in onResume. Any failure while reading counts as not
     * purchased.
     */
    private boolean purchased = false;
    private SpinKitView loadingView;
    private WaveSwipeRefreshLayout swipeRefresh;
    private AppBarLayout appBar;
    private ImageView failedImage;
    private RelativeLayout failedLayout;
    private InterstitialAd interstitialAd;
    /**
     * Mirrors the "click" preference, so the count survives the fragment being recreated. The code
     * keeps the stored value between 0 and 6.
     */
    private int clickCount;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * The position the ad listener opens once the interstitial closes, read back from the
     * "imagePosition" preference. defaultPosition is its fallback and is set to the tapped
     * position just before the ad shows.
     */
    private int imagePosition = 0;
    private int defaultPosition = 0;
    /**
     * The inner adapter. wrappedAdapter puts a 500 ms scale-in animation around it, and that
     * wrapper is what the RecyclerView receives.
     */
    private adapters.FirebaseAdapter photoAdapter;
    // set once the photo data has arrived from the database
    boolean dataLoaded = false;
    /** The listener of the last load, removed before the next one and with the view. */
    private ValueEventListener photosListener;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    final Handler checkHandler = new Handler();

    /**
     * Loads the next interstitial. It is called once in onViewCreated and again after each close,
     * so an ad can be ready by the next threshold.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadPhotos(final View v) {

        // Each load starts from a fresh empty list. The load task puts its own list in photos when
        // it ends.
        removePhotosListener();
        photos = new ArrayList<>();

        // removePhotosListener builds this same path, so both refer to one location; change them
        // together.
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("technology");

        // The returned listener is kept so the next load and onDestroyView can remove it. A value
        // listener stays registered after its first callback, so each load would otherwise add
        // another.
        photosListener = ref.addValueEventListener(new TechnologyValueListener(this,v));



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        // A recreated view waits for its own data. The 15 s check and the refresh listener branch
        // on this flag.
        dataLoaded = false;
        Log.d("onCreateView", "called");
        return view;
    }

    /**
     * Copies the author, five image links, resolutions, sizes, referral and timestamp of
     * photos[position] into extras for DetailActivityFinal. Any exception, such as a position
     * outside the current list or a null nested object, is printed and sent to Crashlytics, and no
     * activity starts.
     */
    public final void openDetail(int position) {

        try {


            Intent intent = new Intent(getContext(), DetailActivityFinal.class);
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
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * Uses the same extras as openDetail plus "ads" set to true. It is reached from the
     * interstitial's onAdClosed, not directly from a tap.
     */
    public final void openDetailWithAds(int position) {

        try {


            Intent intent = new Intent(getContext(), DetailActivityFinal.class);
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
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * Hides the failure views, shows the spinner and starts a fresh load. It is the entry point
     * for the first load and for a tap on the retry layout.
     */
    public final void showLoading(View v) {
        Log.d("displayCycle", "called");

        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadPhotos(v);
    }


    /**
     * Sets a new two-column GridLayoutManager on each call, gives the list to the inner adapter
     * and attaches the animated wrapper. It then swaps the spinner for the grid and stops the
     * refresh animation. Exceptions are sent to Crashlytics, and the visibility stays as it was
     * when the exception was thrown.
     */
    public final void showPhotos(List<FireBaseModel> photos) {
        try {
            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter.setData(photoAdapter, photos);
            recyclerView.setAdapter(wrappedAdapter);
            Log.d("link", String.valueOf(photos.get(0).getImageLinks().getLarge()));
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Reached from a swipe refresh once data has loaded. It hides the failure views and the grid,
     * then starts a new load without showing the spinner; showPhotos or showRetry later stops the
     * refresh animation.
     */
    public final void reload(View v) {
        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        photos = null;
        recyclerView.setVisibility(View.GONE);
        loadPhotos(v);
    }

    /**
     * Stops the refresh animation and swaps the spinner for the failure image and layout. It also
     * expands the app bar so the failure image and layout come into view.
     */
    public final void showRetry(final View view) {
        swipeRefresh.setRefreshing(false);
        failedImage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBar.setExpanded(true, true);
        // Each call sets a fresh click listener. A tap restarts loading with the view captured
        // here, not the clicked one.
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                showLoading(view);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Log.d("onViewCreated", "called");
        failedImage = (ImageView) view.findViewById(R.id.failedImage);
        failedLayout = (RelativeLayout) view.findViewById(R.id.failedLayout);
        // Private preference file holding the tap counter ("click") and the last tapped position
        // ("imagePosition").
        preferences = getActivity().getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The position saved at tap time, with defaultPosition as the fallback. A new ad
                // is requested before the detail opens.
                imagePosition = preferences.getInt("imagePosition",
                        defaultPosition);
                requestAd();
                openDetailWithAds(imagePosition);
            }
        });

        // Fifteen seconds after the view is made, retry is shown only if no data has arrived and
        // photos is still an empty list; a null list skips it. onDestroyView clears this handler,
        // so the check does not run after the view is gone.
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataLoaded) {
                    if (photos != null) {
                        if (photos.isEmpty()) {
                            showRetry(view);
                        }
                    }
                }
            }
        }, 15000);
        purchasePrefs = new com.securepreferences.SecurePreferences(getContext(),
                "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        purchasePrefs.getAll();
        try {
            // The "purch" flag decides whether taps can lead to interstitials.
            purchased = purchasePrefs.getBoolean("purch", false);

        } catch (Exception e) {

            purchased = false;
            com.crashlytics.android.Crashlytics.logException(e);
        }
        // loadingView must be assigned before the showLoading call below uses it.
        loadingView = (SpinKitView) view.findViewById(R.id.spin_kitPhotos);
        swipeRefresh = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        swipeRefresh.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeRefresh.setWaveRGBColor(33,33,33);

        swipeRefresh.setOnRefreshListener(new TechnologyRefreshListener(this,view));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exploreImages);
        // The first ad request. Later requests come from onAdClosed.
        requestAd();
        failedLayout.setVisibility(View.GONE);
        // Order matters: showLoading needs failedLayout, failedImage and loadingView, which are
        // all assigned above.
        showLoading(view);
        // Replaces the list loadPhotos just created. The load task puts its own list in photos
        // when it ends, in place of this one.
        photos = new ArrayList<>();
        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));
        // The adapter starts with this empty list. showPhotos later hands it the loaded list
        // through setData.
        photoAdapter = new adapters.FirebaseAdapter(getContext(), photos);
        wrappedAdapter = new ScaleInAnimationAdapter(photoAdapter);
        wrappedAdapter.setDuration(500);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // Saved before any branch, so onAdClosed can read the position back after the ad.
                editor.putInt("imagePosition", position).commit();
                // Gives 4 or 5: Math.random() is below 1, so the product is below 2 and truncates
                // to 0 or 1.
                int randomNumber = 4 + (int) (Math.random() * 2);
                clickCount = preferences.getInt("click", 0);
                if (!purchased) {
                    // Only when the threshold is reached and an ad is loaded is the
                    // counter reset and the detail left to the ad listener.
                    if (clickCount >= randomNumber) {
                        // At or above the threshold with an ad loaded, the counter resets to 0 and
                        // the ad is shown; the detail then opens from onAdClosed.
                        if (interstitialAd.isLoaded()) {
                            defaultPosition = position;
                            editor.putInt("click", 0)
                                    .commit();
                            interstitialAd.show();

                        } else {

                            // With no ad loaded, the tap counts as a normal one, so the counter
                            // keeps rising until an ad is ready. For example, stored 4, threshold
                            // 4, no ad: the counter is saved as 5 and the detail opens without
                            // ads.
                            clickCount = clickCount + 1;
                            // The counter wraps: a stored 6 becomes 7 and then 0.
                            if (clickCount > 6) {
                                clickCount = 0;
                            }
                            editor.putInt("click", clickCount)
                                    .commit();
                            openDetail(position);
                        }
                    } else {
                        // Below the threshold. For example, stored 2, threshold 5: the counter is
                        // saved as 3 and the detail opens directly.
                        clickCount = clickCount + 1;
                        if (clickCount > 6) {
                            clickCount = 0;
                        }
                        editor.putInt("click", clickCount)
                                .commit();
                        openDetail(position);
                    }
                } else {
                    // Purchased users never get the interstitial, but the counter still advances
                    // and wraps the same way.
                    clickCount = clickCount + 1;
                    if (clickCount > 6) {
                        clickCount = 0;
                    }
                    editor.putInt("click", clickCount)
                            .commit();
                    openDetail(position);
                }
            }
        }
        ));
        // The app bar belongs to the host activity's layout, not this fragment's view. Only
        // showRetry uses it.
        appBar = (AppBarLayout) getActivity().findViewById(R.id.id_appbar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database listener and the 15 s check of this view go with it; a new view starts its
        // own.
        removePhotosListener();
        // Passing null clears every pending post on this handler, including a
        // TechnologyRefreshCheck queued by a swipe refresh.
        checkHandler.removeCallbacksAndMessages(null);
    }

    /** Removes the listener of the last load, so it neither fills the grid again nor keeps this fragment. */
    private void removePhotosListener() {
        // Does nothing before the first load. The field keeps its value after removal.
        if (photosListener != null)
            FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("technology")
                    .removeEventListener(photosListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", "called");


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read again on each resume, so a purchase flag stored while the fragment was paused
            // takes effect on the next tap.
            purchased = purchasePrefs.getBoolean("purch", false);

        } catch (Exception e) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
