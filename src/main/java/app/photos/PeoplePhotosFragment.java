/*
 * Shows the photos stored under wallr/categories/people in a two-column grid and opens
 * DetailActivityFinal on a tap. onViewCreated wires the views, interstitial ad, swipe refresh and
 * tap listener, then starts a load through showLoading. loadPhotos attaches a database listener
 * whose snapshot is parsed on an AsyncTask and handed back on the main thread to showPhotos, or to
 * showFailure when it is empty. A 15-second check and the refresh listener show the failure view
 * when no data has arrived. The tapped position and the click counter live in the "preferences"
 * SharedPreferences, which is how the ad listener finds the photo to open after an ad closes.
 */
package app.photos;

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

import com.github.ybq.android.spinkit.SpinKitView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fenvinor.wallr100.DetailActivityFinal;
import fenvinor.wallr100.R;
import fenvinor.wallr100.firebase_model.FireBaseModel;

public class PeoplePhotosFragment extends Fragment {

    /**
     * Set from the "imagePosition" preference when an ad closes, then passed to openDetailWithAd.
     */
    private int imagePosition = 0;

    /**
     * Fallback for that read, set to the tapped position just before an ad is shown.
     */
    private int savedPosition = 0;

    private RecyclerView recyclerView;

    /**
     * The RecyclerView is given this wrapper, while data goes to the inner adapter.
     */
    private ScaleInAnimationAdapter wrappedAdapter;

    /**
     * Replaced on each load and by each finished parse; null during reload until loadPhotos gives
     * it a new empty list.
     */
    List<FireBaseModel> photos;

    private FirebaseAdapter adapter;

    private ImageView failedImage;

    private RelativeLayout failedLayout;

    private InterstitialAd interstitialAd;

    private AppBarLayout appBar;

    /**
     * Read from store in onViewCreated and on each resume; any read failure counts as false, so
     * ads stay on.
     */
    private boolean purchased = false;

    /**
     * Mirrors the "click" preference, which survives across sessions and stays in 0..6.
     */
    private int clickCount;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private SpinKitView loadingView;

    private WaveSwipeRefreshLayout swipeRefresh;

    private RecyclerView.LayoutManager layoutManager;

    private com.securepreferences.SecurePreferences store;
    /** The listener of the last load, removed before the next one and with the view. */
    private ValueEventListener photosListener;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    private final Handler checkHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photos, container, false);
        // Reset for each new view, so the 15-second check and the refresh listener treat it as not
        // yet loaded.
        dataLoaded = false;
        return view;
    }

    boolean dataLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-read on every resume so a purchase made elsewhere takes effect on return; store
            // is created in onViewCreated, which runs first for a view.
            purchased = store.getBoolean("purch", false);
        } catch (Exception exception) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(exception);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        failedImage = (ImageView) view.findViewById(R.id.failedImage);
        failedLayout = (RelativeLayout) view.findViewById(R.id.failedLayout);
        preferences = getActivity().getSharedPreferences
                ("preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The tap listener wrote this key before showing the ad, so savedPosition is only
                // the default if the key is missing.
                imagePosition = preferences.getInt("imagePosition", savedPosition);
                // Requests the next ad before opening the detail, so a later tap can find one
                // loaded.
                loadAdRequest();
                openDetailWithAd(imagePosition);
            }
        });
        // After 15 seconds with no data, failure is shown only if the list exists and is empty; a
        // null list shows nothing.
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataLoaded && photos != null && photos.isEmpty()) {
                    showFailure(view);
                }
            }
        }, 15000);

        // Holds the purchase flag "purch"; getAll is called before the first read.
        store = new com.securepreferences.SecurePreferences(getContext(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        store.getAll();
        try {
            purchased = store.getBoolean("purch", false);
        } catch (Exception exception) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(exception);
        }

        loadingView = (SpinKitView) view.findViewById(R.id.spin_kitPhotos);
        swipeRefresh = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        swipeRefresh.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeRefresh.setWaveRGBColor(33, 33, 33);

        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before any data has arrived, connectivity decides: offline shows failure at
                // once, online waits 15 seconds and then shows photos if they came or failure if
                // not. Once data has arrived, a pull reloads from the database.
                if (!dataLoaded) {
                    boolean isConnected = false;
                    ConnectivityManager cm =
                            (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();
                    if (isConnected) {
                        // On the handler of the 15 s check, so the wait goes with the view as well.
                        checkHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dataLoaded && (photos != null) && !photos.isEmpty())
                                    showPhotos(photos);
                                else {
                                    showFailure(view);
                                }
                            }
                        }, 15000);
                    } else {
                        showFailure(view);
                    }
                } else {
                    reload(view);
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exploreImages);
        loadAdRequest();
        failedLayout.setVisibility(View.GONE);
        // This load sets photos to a new list, which the next line replaces; the adapter below is
        // built over that second list. The database callbacks run later on the main thread, and
        // the parse puts its own list in photos and passes it to showPhotos.
        showLoading(view);
        photos = new ArrayList<>();
        // Spacing 5 with span 2, matching the two-column GridLayoutManager in showPhotos.
        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));
        adapter = new FirebaseAdapter(getContext(), photos);
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);
        wrappedAdapter.setDuration(500);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Saved before any ad decision, because the ad listener reads this value
                        // back to open the right photo.
                        editor.putInt("imagePosition", position).commit();
                        // an interstitial is shown after every 4 or 5 clicks unless purchased
                        int limit = (int) (Math.random() * (6 - 4)) + 4;
                        clickCount = preferences.getInt("click", 0);

                        // All three must hold; otherwise the tap falls to the else branch, which
                        // also runs for purchased users and when no ad is loaded yet.
                        if (!purchased && clickCount >= limit
                                && interstitialAd.isLoaded()) {
                            savedPosition = position;
                            editor.putInt("click", 0).commit();
                            interstitialAd.show();
                        } else {
                            // The counter wraps after 6, so it stays in 0..6. Example: 6 becomes
                            // 7, then 0. Purchased users still advance it, but for them it is
                            // never compared.
                            clickCount = clickCount + 1;
                            if (clickCount > 6)
                                clickCount = 0;
                            editor.putInt("click", clickCount).commit();
                            openDetail(position);
                        }
                    }
                }));
        // Taken from the activity, not this view; showFailure expands it.
        appBar = (AppBarLayout) getActivity().findViewById(R.id.id_appbar);
    }

    /**
     * Called at setup and after each close, so the next threshold tap can find an ad loaded.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadPhotos(final View view) {
        // Drops the previous listener first, so only one listener is attached at a time.
        removePhotosListener();
        photos = new ArrayList<>();
        // A value listener fires again on each change under the path, so later changes re-parse
        // the snapshot and refresh the grid.
        photosListener = FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("people").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Set before parsing, so the 15-second check stays quiet even when the parse turns
                // out empty.
                dataLoaded = true;
                new AsyncTask() {
                    // This task's own list, which onPostExecute hands to the fragment on the main
                    // thread, so no thread but the main one touches the fragment's list.
                    List<FireBaseModel> photos = new ArrayList<>();

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Each child becomes one FireBaseModel, in the snapshot's order.
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            FireBaseModel post = postSnapshot.
                                    getValue(FireBaseModel.class);
                            Log.d("link", String.valueOf(post.getImageLinks().getLarge()));
                            photos.add(post);
                        }
                        // Reversed so the last child of the snapshot is shown first.
                        Collections.reverse(photos);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        PeoplePhotosFragment.this.photos = photos;
                        // An empty category shows the failure view, as a failed read does.
                        if (photos.isEmpty()) {
                            showFailure(view);
                            return;
                        }
                        showPhotos(photos);
                    }
                }.execute();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read shows failure only when nothing is listed, so photos already on
                // screen stay.
                if (photos.isEmpty()) {
                    showFailure(view);
                }
            }
        });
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
        // Uses the same path as loadPhotos, which the listener must be removed from.
        if (photosListener != null)
            FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("people")
                    .removeEventListener(photosListener);
    }

    /**
     * The grid gets a new two-column layout manager on each call. On an empty list get(0) throws
     * and is caught, so the steps after it are skipped and the spinner stays visible; both callers
     * pass only non-empty lists.
     */
    public final void showPhotos(List<FireBaseModel> images) {
        try {
            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setData(adapter, images);
            recyclerView.setAdapter(wrappedAdapter);
            Log.d("link", String.valueOf(images.get(0).getImageLinks().getLarge()));
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(exception);
        }
    }

    /**
     * Stops the refresh animation and expands the app bar. Tapping the failure layout starts a new
     * load with the view captured here.
     */
    public final void showFailure(final View view) {
        swipeRefresh.setRefreshing(false);
        failedImage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        appBar.setExpanded(true, true);
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(view);
            }
        });
    }

    /**
     * Copies every field of the photo at position into extras. Any exception, such as a position
     * outside photos, is caught and reported, so the tap opens nothing instead of crashing.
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
        } catch (Exception exception) {
            System.out.println(exception);
            com.crashlytics.android.Crashlytics.logException(exception);
        }
    }

    /**
     * Same extras as openDetail plus ads=true; in this class it is called only from the
     * interstitial listener.
     */
    public final void openDetailWithAd(int position) {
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

        } catch (Exception exception) {
            System.out.println(exception);
            com.crashlytics.android.Crashlytics.logException(exception);
        }
    }

    /**
     * Hides the failure views, shows the spinner and starts a new load.
     */
    public final void showLoading(final View view) {
        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadPhotos(view);
    }

    public final void reload(View view) {
        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        // The list stays null until loadPhotos gives it a new empty one, and the grid stays hidden
        // until showPhotos makes it visible.
        photos = null;
        recyclerView.setVisibility(View.GONE);
        loadPhotos(view);
    }
}
