/*
 * Shows a two-column grid of popular photos, read once from the Firebase database path
 * wallr/collections/popular, with loading, error and pull-to-refresh states, and opens a detail
 * screen on tap, sometimes after an interstitial ad. onViewCreated wires the views and the ad,
 * posts a 15 s fallback check, then calls showLoading, whose fetchPhotos registers a
 * PopularValueListener. That listener sets dataLoaded and starts LoadPopularPhotosTask, which
 * parses the items off the main thread and then calls showPhotos or showError. The helper classes
 * read and write the package-private photos and dataLoaded fields directly, so photos may be
 * replaced, empty or null between calls. The click count and tapped position persist in the
 * "preferences" SharedPreferences, and a "purch" flag in a SecurePreferences store turns the ads
 * off.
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

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;
import com.crashlytics.android.Crashlytics;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fenvinor.wallr100.DetailActivityFinal;
import fenvinor.wallr100.R;
import fenvinor.wallr100.firebase_model.FireBaseModel;

public class PopularPhotosFragment extends Fragment {

    private SpinKitView loadingSpinner;
    /**
     * List that openDetail and openDetailWithAds index by grid position. fetchPhotos swaps in an
     * empty list, LoadPopularPhotosTask swaps in the parsed one, and reload sets it to null.
     */
    List<FireBaseModel> photos;
    private RelativeLayout failedLayout;
    /**
     * Created in onViewCreated, which runs before onResume, so onResume can read "purch" from it.
     */
    private SecurePreferences purchaseStore;
    private WaveSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView failedImageView;
    private ScaleInAnimationAdapter wrappedAdapter;
    private FirebaseAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private InterstitialAd interstitialAd;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private AppBarLayout appBar;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    final Handler checkHandler = new Handler();

    //on item click
    private int clickCount;
    private int imagePosition = 0;
    /**
     * Fallback for the ad-closed handler when "imagePosition" has not been written yet.
     */
    private int lastClickedPosition = 0;
    private boolean purchased = false;
    /**
     * Set by PopularValueListener when an answer arrives. PopularRefreshListener uses it to choose
     * between waiting and reloading, and the 15 s check skips the error once it is true.
     */
    boolean dataLoaded = false;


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
        // Each new view starts as not loaded, so the timeout check and a first swipe treat it as
        // still waiting for data.
        dataLoaded = false;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read so a purchase made while the fragment was in the background turns ads off. This
        // only ever sets the flag to true, never back to false.
        if (purchaseStore.getBoolean("purch", false)) {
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

        failedImageView = (ImageView) view.findViewById(R.id.failedImage);
        failedLayout = (RelativeLayout) view.findViewById(R.id.failedLayout);

        preferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        //configure interstitial ad
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // Reads the position that the click handler committed before showing the ad, so
                // the detail screen matches the tapped item.
                imagePosition = preferences.getInt("imagePosition", lastClickedPosition);
                // An interstitial is shown once, so a fresh request is queued for the next
                // threshold before the detail screen opens.
                loadAdRequest();
                openDetailWithAds(imagePosition);
            }
        });

        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no answer has arrived after 15 s, a non-null empty list means nothing was
                // parsed, so the error view appears. During a reload the list can be null, and
                // then no error is shown.
                if (!dataLoaded) {
                    if (photos != null && photos.isEmpty()) {
                        showError(view);
                    }
                }
            }
        }, 15000);


        purchaseStore = new SecurePreferences(getContext(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        purchaseStore.getAll();
        // Purchase state is read once here and again in each onResume.
        purchased = purchaseStore.getBoolean("purch", false);
        Log.d("bought", String.valueOf(purchased));
        loadingSpinner = (SpinKitView) view.findViewById(R.id.spin_kitPhotos);
        swipeRefreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        swipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeRefreshLayout.setWaveRGBColor(33, 33, 33);
        // The refresh listener keeps this view so it can pass it to showError and reload.
        swipeRefreshLayout.setOnRefreshListener(new PopularRefreshListener(this,view));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exploreImages);

        //configureADBlock
        loadAdRequest();

        failedLayout.setVisibility(View.GONE);

        // The answer arrives later on the main thread. The load task then puts its own list of
        // parsed items in the field, in place of the one created next and handed to the adapter.
        showLoading(view);

        photos = new ArrayList<>();

        // The adapter starts with an empty list. showPhotos later gives it the parsed items
        // through setData.
        adapter = new FirebaseAdapter(getContext(), photos);
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);
        wrappedAdapter.setDuration(500);
        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {

                        // Written with commit so the value is already stored when onAdClosed reads
                        // it back.
                        preferencesEditor.putInt("imagePosition", position).commit();

                        // Math.random() * 2 truncates to 0 or 1, so n is 4 or 5, drawn again on
                        // every tap.
                        int n = (int) (Math.random() * 2) + 4; // show an ad once 4 or 5 clicks have been counted

                        clickCount = preferences.getInt("click", 0);
                        Log.d("n is", String.valueOf(n));
                        Log.d("click is", String.valueOf(clickCount));
                        // Example: a stored count of 5 with n = 4 shows the ad and resets the
                        // count to 0. A stored count of 4 with n = 5 falls through, stores 5, and
                        // opens the detail screen directly.
                        if (!purchased && clickCount >= n && interstitialAd.isLoaded()) {
                            lastClickedPosition = position;
                            preferencesEditor.putInt("click", 0).commit();
                            interstitialAd.show();
                        } else {
                            clickCount++;
                            // When the ad keeps failing to load, the count still climbs; after 6
                            // it goes to 7 and wraps to 0.
                            if (clickCount > 6) {
                                clickCount = 0;
                            }
                            preferencesEditor.putInt("click", clickCount).commit();
                            openDetail(position);
                        }
                    }
                })
        );

        // Taken from the activity layout. showError expands it so the failure view is not hidden
        // under a collapsed bar.
        appBar = (AppBarLayout) getActivity().findViewById(R.id.id_appbar);


    }

    private void loadAdRequest() {
        // Every request names the "TEST_DEVICE_ID" test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    private void fetchPhotos(View view) {
        // A fresh empty list lets onCancelled and the 15 s check treat "still empty" as "nothing
        // arrived".
        photos = new ArrayList<>();
        // A single-value read delivers one result and no further updates, so each refresh or retry
        // must call fetchPhotos again.
        FirebaseDatabase.getInstance()
                .getReference("wallr")
                .child("collections")
                .child("popular")
                .addListenerForSingleValueEvent(new PopularValueListener(this,view));
    }

    public final void showError(final View view) {
        swipeRefreshLayout.setRefreshing(false);
        failedImageView.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBar.setExpanded(true, true);
        // Tapping the failure area hides it and fetches again, using the same view the error was
        // shown for.
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                showLoading(view);
            }
        });
    }

    /**
     * Like openDetail, but adds the "ads" flag. onAdClosed calls it with the position stored at
     * click time.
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
            // The only extra that differs from openDetail; it marks an opening that came after an
            // interstitial.
            intent.putExtra("ads", true);
            startActivity(intent);
        } catch (Exception e) {
            System.out.println(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * The spinner stays visible until showPhotos or showError hides it.
     */
    public final void showLoading(View view) {
        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);
        fetchPhotos(view);

    }

    /**
     * Used by a swipe after data has loaded. It hides the grid and fetches again; fetchPhotos
     * replaces the null list with an empty one at once.
     */
    public final void reload(View view) {
        failedLayout.setVisibility(View.GONE);
        failedImageView.setVisibility(View.GONE);
        photos = null;
        recyclerView.setVisibility(View.GONE);
        fetchPhotos(view);
    }

    public final void showPhotos(List<FireBaseModel> photos) {
        try {
            // A new two-column layout manager is set on each call, so repeated refreshes do not
            // depend on the earlier one.
            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setData(adapter, photos);
            recyclerView.setAdapter(wrappedAdapter);
            // Reading item 0 throws on an empty list. The catch logs it, which would leave the
            // spinner and refresh indicator as they were.
            Log.d("link", String.valueOf(photos.get(0).getImageLinks().getLarge()));
            loadingSpinner.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Opens the detail screen for the item at this grid position, passing its author, link,
     * resolution, size, referral and timestamp extras.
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
            Crashlytics.logException(e);
        }
    }


}
