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
 * Two-column grid of photos read from the wallr, categories, nature path. Tapping a photo opens
 * DetailActivityFinal, sometimes through an interstitial.
 */
public class NaturePhotosFragment extends Fragment {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;




    /**
     * clickCount mirrors the "click" preference. lastClickedPosition is the fallback when
     * "imagePosition" is read back in the ad listener.
     */
    private int clickCount;
    private int lastClickedPosition;
    List<FireBaseModel> photos;

    private com.securepreferences.SecurePreferences storePrefs;
    private boolean purchased;

    private SpinKitView loadingView;
    private WaveSwipeRefreshLayout swipeRefresh;

    private FirebaseAdapter adapter;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private ScaleInAnimationAdapter wrappedAdapter;

    private int imagePosition = 0;

    private ImageView failedImage;

    private RelativeLayout failedLayout;

    private AppBarLayout appBar;

    private InterstitialAd interstitialAd;
    /** The listener of the last load, removed before the next one and with the view. */
    private ValueEventListener photosListener;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    final Handler checkHandler = new Handler();

    /**
     * Set true by NatureValueListener when a snapshot arrives, and reset on every onCreateView. The
     * timeout check and NatureRefreshListener use it to choose between retry and failure.
     */
    boolean dataLoaded = false;

    public NaturePhotosFragment() {
        // Required empty public constructor
        clickCount = 0;
        lastClickedPosition = 0;
        purchased = false;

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
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_photos, container, false);
        dataLoaded = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated has already created storePrefs by the first resume. Any exception while
        // reading counts as not purchased.
        try {
            purchased = storePrefs.getBoolean("purch", false);
        } catch (Exception ex) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        failedImage = (ImageView) view.findViewById(R.id.failedImage);
        failedLayout = (RelativeLayout) view.findViewById(R.id.failedLayout);


        //ads etc
        prefs = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reads the position the click handler stored, or lastClickedPosition if none is
                // saved. It then requests the next ad and opens the detail with the "ads" flag.
                imagePosition = prefs.getInt("imagePosition", lastClickedPosition);
                loadInterstitialAd();
                openDetailWithAds(imagePosition);
            }
        });

        // After 15 seconds, shows the failure view only if no snapshot arrived and the list is
        // empty. A null list skips the check.
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //To check whether after timeout is photos fetched
                if(dataLoaded==false&&photos!=null&&photos.isEmpty()){
                    showFailed(view);
                }

            }
        },15000);

        // Must exist before onResume runs, because onResume reads "purch" from it without a null
        // check.
        storePrefs = new com.securepreferences.SecurePreferences(getContext(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        storePrefs.getAll();
        try {
            purchased = storePrefs.getBoolean("purch", false);
        } catch (Exception ex) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(ex);
        }

        loadingView = (SpinKitView) view.findViewById(R.id.spin_kitPhotos);
        swipeRefresh = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);


        swipeRefresh.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeRefresh.setWaveRGBColor(33,
                33, 33);
        // Implement Refresh Listener to run functions on Swipe Refresh
        swipeRefresh.setOnRefreshListener(new NatureRefreshListener(this, view));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exploreImages);

        // Requested up front so an ad can be ready by the time the click threshold is reached.
        loadInterstitialAd();
        failedLayout.setVisibility(View.GONE);

        startLoading(view);


        photos = new ArrayList<>();


        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));

        adapter = new FirebaseAdapter(getContext(), photos);
        // showPhotos attaches this wrapper to the RecyclerView, not adapter itself.
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);
        wrappedAdapter.setDuration(500);


//Click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Saved before branching so the ad listener can open this same position
                // afterwards.
                prefsEditor.putInt("imagePosition", position).commit();

                // Math.random() is in [0, 1), so random is 0 or 1 and the threshold is 4 or 5.
                int random = (int) ((Math.random() * (2)));
                int threshold = 4 + random;
                clickCount = prefs.getInt("click", 0);
                //Open directly unless the click threshold is reached and an ad is loaded
                if (purchased || (clickCount < threshold) || !interstitialAd.isLoaded()) {
                    //increment click
                    clickCount = clickCount + 1;
                    // Keeps the counter in 0..6 while ads are skipped, for example when purchased.
                    // A stored 6 becomes 0, not 7.
                    if (clickCount > 6) {
                        clickCount = 0;
                    }
                    // commit() writes synchronously, so the next tap reads the updated count.
                    prefsEditor.putInt("click", clickCount).commit();

                    openDetail(position);


                } else {
                    // Fallback position in case the ad listener finds no "imagePosition".
                    lastClickedPosition = position;
                    //set click to zero
                    prefsEditor.putInt("click", 0).commit();
                    interstitialAd.show();
                }

            }
        }));

        appBar = (AppBarLayout) getActivity().findViewById(R.id.id_appbar);


    }
    /**
     * Called on view creation and again in the ad listener, just before the detail opens.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Starts with an empty list, then registers a NatureValueListener whose callbacks put their own
     * list in photos or show the failure view.
     */
    private void fetchPhotos(View view) {
        removePhotosListener();
        photos = new ArrayList<>();
        photosListener = FirebaseDatabase.getInstance()
                .getReference("wallr")
                .child("categories")
                .child("nature")
                .addValueEventListener(new NatureValueListener(this, view));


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
            FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("nature")
                    .removeEventListener(photosListener);
    }

    //OPEN DETAIL ACTIVITY
    public final void openDetail(int position) {
        // Any exception is caught and the detail is not opened. Examples are a position outside
        // photos, a null list after reload, or a null nested object.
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
        } catch (Exception ex) {
            System.out.println(ex);
            com.crashlytics.android.Crashlytics.logException(ex);
        }

    }
    /**
     * Used on first load and when the failure layout is tapped. It shows the spinner, unlike
     * reload.
     */
    public final void startLoading(View view)
    {
        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        fetchPhotos(view);

    }

    //Shows the fetched photos in the grid
    public final void showPhotos(List<FireBaseModel> listOfPhotos) {
        // The layout manager is rebuilt with two spans on every call. With an empty list, get(0)
        // throws, so the later visibility changes are skipped and the exception is caught.
        try {
            layoutManager = new GridLayoutManager(getContext(), 2);


            recyclerView.setLayoutManager(layoutManager);
           adapter.setData(adapter,listOfPhotos);


            recyclerView.setAdapter(wrappedAdapter);
            Log.d("link",String.valueOf(listOfPhotos.get(0).getImageLinks().getLarge()));
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            swipeRefresh.setRefreshing(false);
            this.failedLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }


    }

    /**
     * Uses the same extra keys as openDetail, plus "ads" set to true.
     */
    public final void openDetailWithAds(int position) {


        try {
            Intent intent = new Intent(getContext(), DetailActivityFinal.class);

            //Firebase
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
        } catch (Exception ex) {
            System.out.println(ex);
            com.crashlytics.android.Crashlytics.logException(ex);
        }


    }
    public final void reload(View view)
    {
        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        // The null lasts only until fetchPhotos assigns a new list. The grid stays hidden until
        // showPhotos makes it visible again.
        photos=null;
        recyclerView.setVisibility(View.GONE);
        fetchPhotos(view);
    }
    public final void showFailed(final View view)
    {
        // Stops the refresh indicator so a failed swipe does not keep spinning.
        swipeRefresh.setRefreshing(false);
        failedImage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBar.setExpanded(true, true);
        // setOnClickListener replaces any earlier listener, so repeated failures do not stack
        // retries.
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading(view);
            }
        });
    }
}
