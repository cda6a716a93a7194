/*
 * Shows a two-column grid of photos read from the Firebase path wallr/categories/object, and opens
 * a detail screen for the one tapped. onViewCreated sets up the views, preferences, interstitial
 * ad and a 15 s failure check, then showLoading calls loadPhotos, which attaches an
 * ObjectValueListener. On each data change, LoadObjectPhotosTask turns the snapshot into
 * FireBaseModel objects off the main thread, and its onPostExecute swaps them into photos and
 * calls showPhotos or showFailure. Taps go through a click counter kept in SharedPreferences that
 * may show an interstitial before the detail screen. Pull-to-refresh either reloads or waits 15 s,
 * and onDestroyView removes the listener and any pending checks.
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

public class ObjectPhotosFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The list that tap positions index into. loadPhotos and reload replace it, and so does the
     * background task with its filled list. The 15 s checks test it for null and emptiness before
     * using it.
     */
    List<FireBaseModel> photos;
    private FirebaseAdapter adapter;
    private SpinKitView spinKit;
    private WaveSwipeRefreshLayout swipeLayout;
    private RelativeLayout failedLayout;
    private ImageView failedImage;

    private ScaleInAnimationAdapter wrappedAdapter;
    /**
     * Tap position read back in onAdClosed from the "imagePosition" preference.
     */
    private int imagePosition = 0;
    /**
     * Position recorded just before an interstitial shows. onAdClosed uses it only when the
     * "imagePosition" preference is missing.
     */
    private int savedImagePosition = 0;


    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Mirrors the "click" preference, so the count persists in the "preferences" file between
     * fragment instances.
     */
    private int clickCount;
    private InterstitialAd interstitialAd;
    private com.securepreferences.SecurePreferences store;
    /**
     * Read from the secure store on view creation and again on every resume. When true, no
     * interstitial is shown.
     */
    private boolean purchased = false;
    private AppBarLayout appBar;
    /** The listener of the last load, removed before the next one and with the view. */
    private ValueEventListener photosListener;
    /** Holds the 15 s check of the current view, so onDestroyView can drop it. */
    private final Handler checkHandler = new Handler();

    /**
     * True once the first onDataChange runs. It is reset on each new view and chooses between
     * reload and the connectivity check on refresh.
     */
    boolean dataLoaded = false;

    /**
     * Fragments need a public no-argument constructor so Android can recreate them.
     */
    public ObjectPhotosFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photos, container, false);
        // A newly inflated view has no data yet. Only onDataChange sets this back to true.
        dataLoaded = false;
        return v;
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
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        failedImage = (ImageView) view.findViewById(R.id.failedImage);
        failedLayout = (RelativeLayout) view.findViewById(R.id.failedLayout);


        // This preferences file holds the "imagePosition" and "click" counters used by the tap
        // handler.
        prefs = this.getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        interstitialAd = new InterstitialAd(getContext());

        interstitialAd.setAdUnitId(getString(R.string.MainActivity_Interstitial));
        // After the interstitial closes, the stored tap position is read back and the next ad
        // starts loading so isLoaded can become true again. The detail screen then opens with the
        // ads flag set.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                imagePosition = prefs.getInt("imagePosition", savedImagePosition);
                loadAd();
                openDetailWithAd(imagePosition);


            }
        });


        // After 15 s, failure is shown only if no data arrived and photos is the empty list that
        // loadPhotos leaves. If photos is null the check does nothing. It is posted on
        // checkHandler so onDestroyView cancels it.
        checkHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!dataLoaded) {
                            if ((photos != null))
                                if ((photos.isEmpty()))
                                    showFailure(view);

                        }
                    }
                }, 15000);


        store = new com.securepreferences.SecurePreferences(getContext(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        store.getAll();

        // Any failure reading the flag counts as not purchased, so ads stay on, and the exception
        // is reported to Crashlytics.
        try {
            purchased = store.getBoolean("purch", false);
        } catch (Exception e) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(e);

        }


        spinKit = (SpinKitView) view.findViewById(R.id.spin_kitPhotos);
        swipeLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        swipeLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        swipeLayout.setWaveRGBColor(33, 33, 33);
        // The listener keeps this fragment and this view, and refresh results are drawn into that
        // view.
        swipeLayout.setOnRefreshListener(new ObjectRefreshListener(this,view));


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exploreImages);
        // Loading starts before any tap, so the interstitial may be ready by the time the click
        // counter allows it.
        loadAd();

        failedLayout.setVisibility(View.GONE);
        // showLoading uses failedLayout, failedImage and spinKit, so it must come after they are
        // found. It starts the first fetch.
        showLoading(view);


        // The adapter gets its own empty list here. Loaded data reaches it later through setData
        // in showPhotos.
        photos = new ArrayList<>();
        recyclerView.addItemDecoration(new ItemDecoratorGrid(5, 2));
        adapter = new FirebaseAdapter(getContext(), photos);
        wrappedAdapter = new ScaleInAnimationAdapter(adapter);

        // Each item scales in over 500 ms.
        wrappedAdapter.setDuration(500);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position is stored before deciding on an ad, so onAdClosed can still find it
                // after the ad is dismissed.
                prefsEditor.putInt("imagePosition", position).commit();
                // an interstitial is shown after 4 or 5 clicks
                int randomNumber = (int) (Math.random() * 2) + 4;

                // randomNumber is 4 or 5. For example, a stored count of 4 with randomNumber 5
                // opens the detail screen and stores 5. The next tap then meets either threshold
                // and shows the ad if one is loaded, resetting the count to 0.
                clickCount = prefs.getInt("click", 0);
                if (!purchased && (clickCount >= randomNumber) && interstitialAd.isLoaded()) {

                    savedImagePosition = position;
                    // The count is reset before the ad shows, so the tap after it starts counting
                    // again.
                    prefsEditor.putInt("click", 0).commit();
                    interstitialAd.show();

                } else {
                    clickCount = clickCount + 1;
                    // Without a loaded ad the count keeps rising, and it wraps after 6: a stored 6
                    // becomes 7 and then 0, so it cycles through 0 to 6.
                    if (clickCount > 6)
                        clickCount = 0;
                    prefsEditor.putInt("click", clickCount).commit();
                    openDetail(position);
                }

            }

        }));

        // Taken from the host activity, which must contain id_appbar. showFailure expands it.
        appBar = (AppBarLayout) getActivity().findViewById(R.id.id_appbar);

    }

    /**
     * Sets a fresh two-column GridLayoutManager on every call, passes the list to the adapter
     * through setData, and reattaches the animated wrapper. Any exception in the block is
     * reported, and the visibility changes after it are skipped.
     */
    public final void showPhotos(List<FireBaseModel> photoModels) {
        try {
            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setData(adapter, photoModels);
            recyclerView.setAdapter(wrappedAdapter);

            // Reads the first element, so the list must not be empty. Both callers check emptiness
            // before calling this method.
            Log.d("link", String.valueOf(photoModels.get(0).getImageLinks().getLarge()));

            spinKit.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeLayout.setRefreshing(false);
            failedLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Used for the first load and when the failure layout is tapped. It hides the failure views,
     * shows the spinner and starts a new fetch.
     */
    public final void showLoading(final View view) {
        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        spinKit.setVisibility(View.VISIBLE);

        loadPhotos(view);

    }

    /**
     * Copies the author, links, resolutions, sizes, referral and timestamp of the tapped model
     * into extras for DetailActivityFinal. Position indexes photos, which holds the same order as
     * the grid once loaded. An out-of-range position or a missing nested object throws, is
     * reported, and no screen opens.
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
     * Same extras as openDetail plus "ads" set to true. Only onAdClosed calls it, after an
     * interstitial.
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
        } catch (Exception e) {
            System.out.println(e);
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Called on refresh once data has loaded. The spinner is not shown here; the swipe layout's
     * own indicator stays until showPhotos or showFailure stops it.
     */
    public final void reload(final View view) {
        failedLayout.setVisibility(View.GONE);
        failedImage.setVisibility(View.GONE);
        // photos is null only until loadPhotos assigns a fresh empty list on the next call.
        photos = null;
        recyclerView.setVisibility(View.GONE);
        loadPhotos(view);
    }

    /**
     * Stops the refresh indicator, swaps the spinner for the failure image and expands the app bar
     * so the failure view is visible. Each call sets a new click listener on failedLayout,
     * replacing the previous one, and a tap reloads into the same view.
     */
    public final void showFailure(final View view) {
        swipeLayout.setRefreshing(false);
        failedImage.setVisibility(View.VISIBLE);
        spinKit.setVisibility(View.GONE);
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
     * Re-reading the flag here lets a purchase made on another screen stop interstitials when this
     * fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            purchased = store.getBoolean("purch", false);
        } catch (Exception e) {
            purchased = false;
            com.crashlytics.android.Crashlytics.logException(e);

        }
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
        // Uses the same path as loadPhotos, which Firebase needs to match the listener to the
        // location it was added at.
        if (photosListener != null)
            FirebaseDatabase.getInstance().getReference("wallr").child("categories").child("object")
                    .removeEventListener(photosListener);
    }

    /**
     * Builds a request and starts loading. interstitialAd.isLoaded in the tap handler turns true
     * only after this load completes.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("860152033827674")
                .build();

        // Begin loading the interstitial.
        interstitialAd.loadAd(adRequest);

    }


    private void loadPhotos(View view) {
        // Each fetch starts from an empty list that the listener's task replaces. Each call attaches a new
        // listener to wallr/categories/object, in place of the last one.
        removePhotosListener();
        photos = new ArrayList<>();
        // addValueEventListener returns the listener it was given, so it can be stored for removal
        // later.
        photosListener = FirebaseDatabase.getInstance()
                .getReference("wallr")
                .child("categories")
                .child("object")
                .addValueEventListener(new ObjectValueListener(this, view));


    }


    /**
     * Holds the fragment and view strongly. Firebase calls onDataChange with the initial data and
     * again on each later change under the path.
     */
    static final class ObjectValueListener implements ValueEventListener {
        final ObjectPhotosFragment fragment;
        final View view;

        ObjectValueListener(ObjectPhotosFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public final void onCancelled(DatabaseError error) {
            // A cancelled read shows failure only when nothing has been loaded. A grid already
            // filled stays on screen.
            if (fragment.photos.isEmpty()) {
                fragment.showFailure(view);
            }

        }

        @Override
        public final void onDataChange(DataSnapshot dataSnapshot) {
            // Set on the main thread before the task starts. From then on refresh takes the reload
            // path, and the 15 s checks no longer report failure for a missing load.
            fragment.dataLoaded = true;
            new LoadObjectPhotosTask(this, dataSnapshot).execute();


        }

        /**
         * Converts the snapshot off the main thread and hands the result back in onPostExecute,
         * which runs on the main thread.
         */
        static final class LoadObjectPhotosTask extends AsyncTask<Void, Void, Void> {
            private LoadObjectPhotosTask(ObjectValueListener listener, DataSnapshot dataSnapshot) {
                this.listener = listener;
                snapshot = dataSnapshot;
            }

            private ObjectValueListener listener;
            private DataSnapshot snapshot;
            /** Filled off the main thread, and only the main thread puts it in the fragment. */
            private List<FireBaseModel> photos = new ArrayList<>();

            protected final Void doInBackground(Void[] params) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Each child is deserialized into a FireBaseModel, and its large link is
                    // logged.
                    FireBaseModel photo = child.getValue(FireBaseModel.class);
                    Log.d("link", String.valueOf(photo.getImageLinks().getLarge()));
                    photos.add(photo);

                }

                // Without an ordering, Firebase gives children in key order. Reversing it puts the
                // highest key at grid position 0; for example, keys a, b, c become c, b, a.
                Collections.reverse(photos);


                return null;
            }

            protected final void onPostExecute(Void result) {
                // The list is swapped in only here, on the main thread, so tap positions match
                // what the grid shows.
                listener.fragment.photos = photos;
                // An empty category shows the failure view, as a failed read does.
                if (listener.fragment.photos.isEmpty()) {
                    listener.fragment.showFailure(listener.view);
                    return;
                }
                listener.fragment.showPhotos(listener.fragment.photos);

            }
        }

    }

    /**
     * Decides what pull-to-refresh does, based on whether data has arrived for this view.
     */
    static final class ObjectRefreshListener implements WaveSwipeRefreshLayout.OnRefreshListener {
        final ObjectPhotosFragment fragment;
        final View view;

        ObjectRefreshListener(ObjectPhotosFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public final void onRefresh() {
            // Before any data has arrived, an offline device fails at once. An online one gets 15
            // s before ObjectRefreshCheck judges the result.
            if (!fragment.dataLoaded) {
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                if (!isConnected) {
                    fragment.showFailure(view);
                } else {

                    // On the handler of the 15 s check, so the wait goes with the view as well.
                    fragment.checkHandler.postDelayed(
                            new ObjectRefreshCheck(this), 15000);
                }

            }
            else {
                // Once data has loaded, a refresh drops the list and fetches again.
                fragment.reload(view);
            }
        }
        /**
         * Runs 15 s after a refresh made before any data arrived. It shows photos only if data
         * loaded and the list is non-null and non-empty, and shows failure in every other case.
         * When onPostExecute has already drawn the grid, this calls showPhotos again, which
         * rebuilds the layout manager with the same list.
         */
        static final class ObjectRefreshCheck implements Runnable {
            public final void run() {
                if (refresher.fragment.dataLoaded)
                    if (refresher.fragment.photos != null)
                        if (!(refresher.fragment.photos.isEmpty()))
                            refresher.fragment.showPhotos(refresher.fragment.photos);
                        else
                            refresher.fragment.showFailure(refresher.view);

                    else
                        refresher.fragment.showFailure(refresher.view);
                else
                    refresher.fragment.showFailure(refresher.view);

            }

            private ObjectRefreshCheck(ObjectRefreshListener refresher) {
                this.refresher = refresher;
            }

            private ObjectRefreshListener refresher;
        }
    }

}//End Of Photos Fragment
