/*
 * Shows the saved wallpapers as a two-column drag-select grid backed by WallpaperDatabase, with
 * import, delete, set-as-wallpaper, crystallize and a periodic automatic changer. onViewCreated
 * opens the database and cursor and reads the purchase flag, then calls refreshLayout through
 * StoragePermissions; refreshLayout shows the empty layout or builds the list in loadCollection
 * and the grid in setupRecycler. Selection changes drive a MaterialCab bar whose items start
 * CrystallizeTask, WallpaperTask or ImportTask. These share operationRunning, the overlay views
 * and the wallpapers list with this fragment and report back on the main thread, where
 * contentListener maps each new list size to a layout.
 */
package app.explore;

import Utils.ItemDecoratorGrid;

import adapters.CollectionAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ybq.android.spinkit.SpinKitView;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import library_textView.CanaroTextView;

import fenvinor.wallr100.DisableAppBarLayoutBehaviour;
import fenvinor.wallr100.MainActivity;
import fenvinor.wallr100.Pro;
import fenvinor.wallr100.R;
import fenvinor.wallr100.ToastHelper;
import fenvinor.wallr100.data.WallpaperDatabase;
import fenvinor.wallr100.data.WallpaperItem;
import fenvinor.wallr100.helpers.ItemTouchCallback;

/**
 * One object serves as item-click, toolbar-menu, selection-bar, drag-selection and back-press
 * listener, so all of those callbacks below act on the same shared fields.
 */
public final class CollectionFragment extends Fragment implements CollectionAdapter.ClickListener, Toolbar.OnMenuItemClickListener,
        MaterialCab.Callback, DragSelectRecyclerViewAdapter.SelectionListener, net.skoumal.fragmentback.BackFragment {

    /**
     * Rows of collection_table whose file still exists, in cursor order. loadCollection,
     * loadAndPrune and the adapter callbacks replace it as a whole, and the background tasks read
     * it by selected index.
     */
    public ArrayList<WallpaperItem> wallpapers;
    /**
     * Read forward with moveToNext, so once walked it yields nothing more; loadAndPrune opens a
     * new one before each walk.
     */
    private Cursor cursor;

    // whether the user has purchased the pro account
    private boolean purchased;
    /**
     * The "preferences" file: holds interval, service, jobStartedAt, radioButtonListSelected and
     * the two tutorial flags, written through preferencesEditor.
     */
    SharedPreferences preferences;

    /* a flag variable crystallizeSucceeded - for checking if an item has been successfully crystallized or not so we can
     * show a toast accordingly
     */
    boolean crystallizeSucceeded;


    /* a flag variable operationRunning - for checking if there is already any operation running which
     * is likely to take some time so if it is true another operation isn't started
     */
    boolean operationRunning;

    // a flag variable tutorialShowing - for checking if the tutorial is being shown
    boolean tutorialShowing;

    /**
     * Null until setupRecycler runs; contentListener uses that to choose between loading the
     * collection and scheduling the tutorial.
     */
    DragSelectRecyclerView recyclerView;
    /**
     * Also null until setupRecycler; ImportTask checks it to decide whether the grid must still be
     * built.
     */
    CollectionAdapter adapter;
    /**
     * Attached to the grid in setupRecycler with an ItemTouchCallback over the adapter.
     */
    private ItemTouchHelper touchHelper;
    private ItemTouchHelper.Callback touchCallback;

    // a flag variable cabActive - for checking if CAB (Contextual Action Bar) is active or not
    private boolean cabActive = false;

    // root view of this fragment
    View rootView;

    //global reference to database
    WallpaperDatabase database;

    /**
     * Non-null while a selection bar exists. It is set to null in onCabFinished and when the selection drops
     * to zero, so the next single selection builds a new one.
     */
    MaterialCab actionMode;
    /**
     * Null until the first onCabCreated; setWallpaper and crystallizeSelected disable it, and
     * WallpaperFailure enables it again.
     */
    MenuItem deleteItem;

    /**
     * Set by each long-running action. onBackPressed shows the "please wait" toast only while this is set
     * and an operation runs, then clears it, so the toast appears once per action.
     */
    private boolean pendingAction;

    /**
     * Created at the end of onViewCreated; size reports from AdapterCallback, the tasks and
     * onResume go through it, so none of them may run earlier.
     */
    ContentListener contentListener;

    /**
     * imageView to search in collection
     */
    private ImageView searchIcon;

    /**
     * imageView to enable selection mode in collection
     */
    private ImageView selectIcon;

    /**
     * TextView to be shown in the toolbar - "collections"
     */
    private CanaroTextView collectionsText;

    /**
     * TextView to be shown in the toolbar - "explore"
     */
    private CanaroTextView exploreText;

    /**
     * Both methods get the list size; the implementation in onViewCreated swaps layouts on 0
     * versus non-zero, and only onContentChanged may also schedule the tutorial.
     */
    public interface ContentListener {
        /**
         * @param newSize new size of the list to determine whether the views need to be changed or not
         */
        void onContentChanged(int newSize);

        /**
         * @param currentSize current size of the list to determine whether the size of recyclerview has changed or not
         */
        void onContentUpdated(int currentSize);
    }


    /**
     * Box Blur View for blurring views behind it
     */
    BlurView blurView;

    /**
     * root layout for all views inside blurView
     */
    private FrameLayout rootLayout;

    /**
     * SpinKitView to be shown while any operation takes place
     */
    SpinKitView loadingSpinner;

    /**
     * text with loading spinner depicting which operation is running after blurring
     */
    CanaroTextView loadingText;



    /**
     * empty layout to be shown while no images are available in the collection
     */
    private FrameLayout absentLayout;

    /**
     * Toggled together with absentLayout in refreshLayout and contentListener: exactly one of the
     * two is visible after either runs.
     */
    private FrameLayout presentLayout;

    /**
     * Expanded whenever the layout is switched, collapsed and locked while a selection bar is
     * open.
     */
    private AppBarLayout appBar;
    /**
     * Set in onViewCreated from whether the periodic job counts as running; its listener schedules
     * or cancels that job.
     */
    private SwitchCompat autoChangeSwitch;

    /**
     * Drawer entry coloured red in onViewCreated to mark this screen, while the other drawer
     * entries are set white.
     */
    private CanaroTextView galleryText;


    private CanaroTextView solidWallpaperText;

    private CanaroTextView categoriesText;


    /**
     * Row holding autoChangeSwitch; hidden when the collection is empty and given the darker
     * colour while the selection bar is open.
     */
    private RelativeLayout switchLayout;



    /**
     * One editor kept for the fragment's life; the tutorial listeners commit their flags through
     * it too.
     */
    SharedPreferences.Editor preferencesEditor;


    /**
     * Preference store from com.securepreferences holding the "purch" flag; read in onViewCreated,
     * onResume and ImportSubscriber.
     */
    com.securepreferences.SecurePreferences store;


    /**
     * Builds the grid over the current wallpapers list, with this fragment as click and selection
     * listener and an AdapterCallback for list changes. wallpapers and database must be set first,
     * because the adapter receives both. Ends by scheduling the tutorial unless tutorialShowing
     * says one is already pending.
     */
    final void setupRecycler(@NonNull View view) {
        AdapterCallback adapterCallback = new AdapterCallback(CollectionFragment.this);

        Log.d("checking", "1");
        //adjusting recyclerView
        recyclerView = view.findViewById(R.id.drag_select_recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDecoratorGrid(3, 2));

        // Span count 2 gives two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        adapter = new CollectionAdapter(getActivity(), wallpapers, database, this, adapterCallback, getActivity());
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        //touch callback
        touchCallback = new ItemTouchCallback(adapter);
        // Attaching routes the grid's touch gestures through ItemTouchCallback, which acts on the
        // adapter.
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        // The flag stops another setupRecycler or contentListener call from scheduling a second
        // tutorial until a tutorial listener or TutorialRunnable clears it.
        if (!tutorialShowing) {
            //enable the tutorial
            showTutorial();
            tutorialShowing = true;
        }
    }

    /**
     * Posts TutorialRunnable one second later on the main thread; TutorialRunnable looks up the
     * grid's first two cells by position, so they must be laid out by then.
     */
    private void showTutorial() {
        Log.e("tutorial", "showed");
        tutorialShowing=true;
        // show the tutorial after a short delay
        new Handler().postDelayed(new TutorialRunnable(CollectionFragment.this), 1000);
    }

    /**
     * A tap toggles that item's selection; the adapter reports the new count through the selection
     * listener set in setupRecycler, which drives the bar.
     */
    @Override
    public final void onItemClick(int position) {
        Log.d("on click", "callback");
        adapter.toggleSelected(position);
    }



    /**
     * Saves the chosen list index and label and maps the label to a period in milliseconds. If
     * that differs from the stored "interval", it saves it and, when "service" is 1, cancels all
     * jobs and schedules a periodic job with it. Example: "6 Hours" gives 21600000; with a stored
     * 3600000 the job is rescheduled and a success toast shown, while picking the stored interval
     * again changes nothing.
     */
    final void setInterval(int itemSelection, @NonNull String selectedItem) {
        preferencesEditor.putInt("radioButtonListSelected", itemSelection).commit();
        preferencesEditor.putString("radioButton", selectedItem).commit();
        preferencesEditor.commit();

        long newInterval;
        // A label matching none of the branches falls back to one hour.
        newInterval = 3600000;

        if (selectedItem.equalsIgnoreCase("30 Minutes")) {
            newInterval = 1800000;
            Log.d("duration", "1800000");
        } else if (selectedItem.equalsIgnoreCase("1 Hour")) {
            newInterval = 3600000;
            Log.d("duration", "3600000");
        } else if (selectedItem.equalsIgnoreCase("6 Hours")) {
            newInterval = 21600000;
            Log.d("duration", "21600000");
        } else if (selectedItem.equalsIgnoreCase("1 Day")) {
            newInterval = 86400000;
            Log.d("duration", "86400000");
        } else if (selectedItem.equalsIgnoreCase("3 Days")) {
            newInterval = 259200000;
            Log.d("duration", "259200000");

        }

        // The default 3600000 equals the fallback, so an unset preference and "1 Hour" count as
        // unchanged and nothing is rescheduled.
        if (preferences.getLong("interval", 3600000) != newInterval) {
            preferencesEditor.putLong("interval", newInterval);
            preferencesEditor.commit();
            if (preferences.getInt("service", 0) == 1) {
                JobManager jobManager = JobManager.instance();
                try {
                    // Every job is cancelled before the new one is scheduled, so a single periodic
                    // job remains from this path.
                    jobManager.cancelAll();
                } catch (NullPointerException e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }

                JobRequest.Builder builder = new JobRequest.Builder("job_demo_tag");
                // Reads the value committed just above, so the job runs with the new interval.
                builder.setPeriodic(preferences.getLong("interval", 3600000)).build().schedule();
                // onViewCreated compares this stamp with the app package's modification time to
                // decide whether the job still counts as running.
                preferencesEditor.putLong("jobStartedAt", System.currentTimeMillis()).commit();
                preferencesEditor.putInt("service", 1).commit();
            }
            ToastHelper.success(getContext(), "Wallpaper interval updated successfully", Toast.LENGTH_LONG, true).show();
        }
    }


    /**
     * Chooses the layout from the row count of the cursor opened in onViewCreated. No rows: empty
     * layout, hidden switch row, database closed. Otherwise: grid layout and the collection loaded
     * through the permission check. Rows whose file is gone still count here; loadCollection drops
     * them later.
     */
    final void refreshLayout(@NonNull View view) {

        if (cursor.getCount() == 0) {
            Log.d("checking", "2");
            presentLayout.setVisibility(View.GONE);
            absentLayout.setVisibility(View.VISIBLE);
            appBar.setExpanded(true,
                    true);
            switchLayout.setVisibility(View.GONE);
            if (database != null)
                database.closeDatabase();
        } else {
            Log.d("checking", "3");
            absentLayout.setVisibility(View.GONE);
            presentLayout.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.VISIBLE);
            appBar.setExpanded(true, true);
            StoragePermissions.loadCollectionWithPermissionCheck(this, view);
        }
    }


    /**
     * Copies the content behind uri into a new PNG named by the current time in milliseconds under
     * WallR/Gallery on external storage, 1 KB at a time, then inserts a "local" row for it.
     * Returns the insert result; any exception while opening, copying or inserting is logged and
     * gives false. Called from ImportTask's background thread.
     */
    final boolean importFile(@NonNull Uri uri) {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean success = false;
        Log.d("inside", "saveFile");
        File dir = (new File(Environment.getExternalStorageDirectory()
                + File.separator + "WallR"
                + File.separator + "Gallery"));
        File file = new File(dir, System.currentTimeMillis() + ".png");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        byte[] buff = new byte[1024];
        int read;
        try {
            inputStream = getActivity().getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(file);
            // The loop ends when read returns -1 at end of stream, and also on a zero-byte read.
            while ((read = inputStream.read(buff)) > 0) {
                // Only the first read bytes of the buffer are written, so a short final chunk adds
                // no leftover bytes from the previous one.
                outputStream.write(Arrays.copyOfRange(buff,
                        0, Math.max(0, read)));
            }

            // The source column receives uri.getPath(), which ImportTask compares with new picks
            // to skip duplicates.
            success = database.insertWallpaper(uri.getPath(), "local", file.getPath());


        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        } finally {
            // Both streams are closed on every path; a close failure is only logged and leaves
            // success as it was.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                com.crashlytics.android.Crashlytics.logException(ex);
            }
        }
        return success;
    }


    /**
     * Keeps the delete item so setWallpaper and crystallizeSelected can disable it while they run.
     * The darker switch row colour is set back in onCabFinished.
     */
    @Override
    public final boolean onCabCreated(MaterialCab cab, Menu menu) {

        switchLayout.setBackgroundColor(getResources().getColor(R.color.guillotine_background_dark));

        Log.d("on cab created", "called");
        menu.findItem(R.id.setNow);
        deleteItem = menu.findItem(R.id.delete);
        if (!cabActive) {
            cabActive = true;
        }

        return true;
    }

    /**
     * Routes each item id to its StoragePermissions call; any id other than delete, setNow and
     * crystallizeNow does nothing but is still reported handled.
     */
    @Override
    public final boolean onCabItemClicked(MenuItem menuItem) {
        Log.d("on cab item clicked", "called");

        if (menuItem.getItemId() == R.id.delete) {
            StoragePermissions.deleteSelectedWithPermissionCheck(CollectionFragment.this);
        } else if (menuItem.getItemId() == R.id.setNow) {
            StoragePermissions.setWallpaperWithPermissionCheck(CollectionFragment.this);
        } else if (menuItem.getItemId() == R.id.crystallizeNow) {
            StoragePermissions.crystallizeSelectedWithPermissionCheck(CollectionFragment.this);
        }
        return true;
    }

    /**
     * One selected: builds a new actionMode with the cab menu and collapses and locks the app bar.
     * More than one: uses the cab2 menu. Zero: finishes an actionMode that is still active and
     * drops it.
     */
    @Override
    public final void onDragSelectionChanged(final int totalSelected) {

        if (totalSelected == 1) {
            // A new bar is built whenever the count becomes exactly one, including a drop from two
            // to one, which also brings back the single-item cab menu.
            actionMode = new MaterialCab((AppCompatActivity) getActivity(), R.id.cab_stub)
                    .setMenu(R.menu.cab)
                    .setBackgroundColor(getResources().getColor(R.color.guillotine_background_dark))
                    .setCloseDrawableRes(R.drawable.ic_close_dark)
                    .start(this);


            if (appBar != null) {
                // Collapse first. After 300 ms the behaviour is disabled and dragging refused, so
                // the bar cannot be pulled open during selection. onResume repeats this and onCabFinished
                // undoes it.
                appBar.setExpanded(false,
                        true);
                final CollectionFragment fragment = this;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            Log.d("toolbar height", String.valueOf(((Toolbar) fragment.getActivity().findViewById(R.id.toolbar)).getHeight()));

                            CoordinatorLayout.LayoutParams params =
                                    (CoordinatorLayout.LayoutParams)
                                            fragment.appBar.getLayoutParams();
                            // The app bar's layout behaviour must be a
                            // DisableAppBarLayoutBehaviour for this cast; only a
                            // NullPointerException is caught below.
                            DisableAppBarLayoutBehaviour behavior = (DisableAppBarLayoutBehaviour) params.getBehavior();
                            behavior.setEnabled(false);
                            ((AppBarLayout.Behavior) (params.getBehavior()))
                                    .setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                                        @Override
                                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                            return false;
                                        }
                                    });

                        } catch (NullPointerException e) {
                            // the fragment may have been detached before the delay elapsed
                        }
                    }
                }, 300);
            }

            actionMode.setTitleRes(R.string.cab_title_x, totalSelected);
        } else if (totalSelected > 1) {

            // When the count reaches two or more with no bar open, a bar is built with the cab2
            // menu; an open bar only swaps its menu.
            if (actionMode == null) {
                actionMode = new MaterialCab((AppCompatActivity) getActivity(), R.id.cab_stub)
                        .setMenu(R.menu.cab2)
                        .setBackgroundColor(getResources().getColor(R.color.guillotine_background_dark))
                        .setCloseDrawableRes(R.drawable.ic_close_dark)
                        .start(this);
                Log.d("newmcab", "this");

            } else actionMode.setMenu(R.menu.cab2);
            actionMode.setTitleRes(R.string.cab_title_x, totalSelected);
        } else if (actionMode != null && actionMode.isActive()) {
            // cab is still active although nothing is selected
            actionMode.reset().finish();
            actionMode = null;
        }
    }

    /**
     * Reads the cursor from its current position to the end into a new wallpapers list: column 1
     * is source, 2 is type, 3 is path. Rows whose file is missing are skipped but not deleted,
     * then the grid is built. The cursor must be unread, since a second walk of the same cursor
     * finds nothing left.
     */
    final void loadCollection(@NonNull View view) {

        wallpapers = new ArrayList<>();
        while (cursor.moveToNext()) {
            WallpaperItem wallpaperItem = new WallpaperItem();
            wallpaperItem.setSource(cursor.getString(1));
            wallpaperItem.setType(cursor.getString(2));
            wallpaperItem.setPath(cursor.getString(3));

            //skip entries whose file no longer exists
            File file = new File(wallpaperItem.getPath());
            if (file.exists())
                wallpapers.add(wallpaperItem);

        }
        //initialize the recycler view
        setupRecycler(view);

    }

    /**
     * While no operation runs: with actionMode present and active, finishes it and reports true,
     * otherwise false so back proceeds. While an operation runs it always reports true, showing
     * the wait toast once per pending action.
     */
    @Override
    public final boolean onBackPressed() {
        boolean handled = true;
        if (!operationRunning) {

            if (actionMode != null) {
                if (actionMode.isActive()) {
                    actionMode.finish();
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }

        } else if (pendingAction) {
            pendingAction = false;
            try {
                ToastHelper
                        .info(getContext(), "Please wait for the current operation to finish", Toast.LENGTH_SHORT, true)
                        .show();
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }

        return handled;
    }

    @Override
    public final int getBackPriority() {
        return 0;
    }

    /**
     * Builds an indeterminate, non-cancelable progress dialog and asks RxImagePicker for several
     * images. ImportSubscriber receives the picked uris, and ImportTask shows and dismisses the
     * dialog around the copy. An error while building the dialog or starting the picker shows a
     * retry toast and is logged.
     */
    final void importImages() {
        try {
            final MaterialDialog progressDialog = new MaterialDialog.Builder(getContext())
                    .widgetColor(getResources().getColor(R.color.colorAccent))
                    .contentColor((getResources().getColor(R.color.white)))
                    .content(R.string.importing_images_please_wait)
                    .backgroundColor(getResources().getColor(R.color.guillotine_background))
                    .progress(true, 0)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .build();
            RxImagePicker.with(getContext()).requestMultipleImages().subscribe(new ImportSubscriber(CollectionFragment.this, progressDialog));
        } catch (Exception e) {
            try {
                ToastHelper.plain(getContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException nullPointerException) {
                com.crashlytics.android.Crashlytics.logException(nullPointerException);
            }
            com.crashlytics.android.Crashlytics.logException(e);

        }
    }

    /**
     * Pro users only: removes the selected positions through the adapter in ascending order and
     * keeps the list it returns. Otherwise shows the pro toast and opens the Pro screen with the
     * request code onActivityResult checks. The removal runs entirely on the main thread, so
     * operationRunning is set only for its duration.
     */
    final void deleteSelected() {
        pendingAction = true;

            if (purchased) {
                operationRunning = true;
                Integer[] selectedItems = adapter.getSelectedIndices();

                //sort the selected positions in ascending order
                Arrays.sort(selectedItems);
                wallpapers = adapter.removeItems(selectedItems);
                blurView.setVisibility(View.GONE);
                loadingSpinner.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                operationRunning = false;
            } else {
                try {
                    ToastHelper.info(getContext(), getString(R.string.this_is_a_pro_only_feature_you_need_to_purchase_the_pro_account_to_enjoy_this_feature), Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException npe) {
                    com.crashlytics.android.Crashlytics.logException(npe);
                }
                Intent proActivityIntent = new Intent(getActivity(), Pro.class);
                startActivityForResult(proActivityIntent, 1566);
            }
        }

    /**
     * Pro users only: marks an operation running, disables delete, shows the blur overlay with the
     * setting text and starts WallpaperTask. WallpaperSuccess or WallpaperFailure later hides the
     * overlay and clears operationRunning. Others get the pro toast and the Pro screen.
     */
    final void setWallpaper() {
        pendingAction = true;

            if (purchased) {
                operationRunning = true;
                deleteItem.setEnabled(false);
                blurView.setVisibility(View.VISIBLE);
                loadingSpinner.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.setting_wallpaper);
                loadingText.setVisibility(View.VISIBLE);
                (new WallpaperTask(CollectionFragment.this)).execute();
            } else {
                try {
                    ToastHelper.info(getContext(), getString(R.string.this_is_a_pro_only_feature_you_need_to_purchase_the_pro_account_to_enjoy_this_feature), Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException npe) {
                    com.crashlytics.android.Crashlytics.logException(npe);

                }
                Intent proActivityIntent = new Intent(getActivity(), Pro.class);
                startActivityForResult(proActivityIntent, 1566);

            }
        }

    /**
     * Uses the first selected index only. It refuses an item whose own type is crystallized, and
     * also refuses when any row with the same source, compared ignoring case, is already
     * crystallized. Otherwise it starts CrystallizeTask under the blur overlay. Example: a "local"
     * item whose source also appears on a "localCrystallized" row gets the "already been added"
     * toast and no task runs.
     */
    final void crystallizeSelected() {
        pendingAction = true;

            if (purchased) {

                Integer[] selectedItems = adapter.getSelectedIndices();
                boolean crystallized = false;
                String url = wallpapers.get(selectedItems[0]).getSource();

                String type = wallpapers.get(selectedItems[0]).getType();

                if (wallpapers.get(selectedItems[0]).getType().equalsIgnoreCase("unsplashCrystallized") || wallpapers.get(selectedItems[0]).getType().equalsIgnoreCase("localCrystallized")) {
                    ToastHelper.info(getContext(), "This wallpaper has already been crystallized", Toast.LENGTH_LONG, true).show();
                } else {

                    for (int i = 0; i < wallpapers.size(); i++) {

                        if (url.equalsIgnoreCase(wallpapers.get(i).getSource()) && (wallpapers.get(i).getType().equalsIgnoreCase("unsplashCrystallized") || wallpapers.get(i).getType().equalsIgnoreCase("localCrystallized"))) {

                            crystallized = true;
                        }
                    }

                    if (!crystallized) {

                        operationRunning = true;
                        deleteItem.setEnabled(false);
                        blurView.setVisibility(View.VISIBLE);
                        loadingSpinner.setVisibility(View.VISIBLE);
                        loadingText.setText(R.string.crystallising_wallpaper);
                        loadingText.setVisibility(View.VISIBLE);
                        (new CrystallizeTask(CollectionFragment.this, selectedItems, type, url)).execute();
                    } else {
                        try {
                            operationRunning = false;
                            ToastHelper.info(getContext(), "The crystallized version of this wallpaper has already been added to collection", Toast.LENGTH_LONG, true).show();
                        } catch (NullPointerException npe) {
                            com.crashlytics.android.Crashlytics.logException(npe);

                        }

                    }
                }
            } else {
                try {
                    operationRunning = false;
                    ToastHelper.info(getContext(), getString(R.string.this_is_a_pro_only_feature_you_need_to_purchase_the_pro_account_to_enjoy_this_feature), Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException npe) {
                    com.crashlytics.android.Crashlytics.logException(npe);
                }

                Intent proActivityIntent = new Intent(getActivity(), Pro.class);
                startActivityForResult(proActivityIntent, 1566);

            }
        }



    /**
     * Restores the switch row colour, clears the selection once per opened bar, expands the app
     * bar and after 300 ms enables its behaviour again, undoing what onDragSelectionChanged and
     * onResume locked.
     */
    @Override
    public final boolean onCabFinished(MaterialCab cab) {

        switchLayout.setBackgroundColor(getResources().getColor(R.color.guillotine_background));

        // cabActive makes the selection clear run only once after each onCabCreated.
        if (cabActive) {
            actionMode = null;
            adapter.clearSelected();
            cabActive = false;
        }
        if (appBar != null) {
            appBar.setExpanded(true, true);
            final CollectionFragment fragment = this;
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        fragment.getActivity().findViewById(R.id.toolbar);
                        CoordinatorLayout.LayoutParams params =
                                (CoordinatorLayout.LayoutParams) fragment.appBar.getLayoutParams();
                        ((DisableAppBarLayoutBehaviour) (params.getBehavior())).setEnabled(true);

                    } catch (NullPointerException e) {
                        // the fragment may have been detached before the delay elapsed
                    }
                }
            }, 300);
        }


        return true;
    }


    /**
     * Pro users only: cancels every scheduled job and schedules a periodic one with the stored
     * interval (one hour when unset). It then stamps jobStartedAt and sets "service" to 1, the
     * value onViewCreated and the switch listener read. Others are sent to the Pro screen without
     * a toast.
     */
    final void enableAutoChange() {
        if (purchased) {
            JobManager jobManager = JobManager.instance();
            try {
                jobManager.cancelAll();
            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);

            }
            JobRequest.Builder builder = new JobRequest.Builder("job_demo_tag");
            builder.setPeriodic(preferences.getLong("interval", 3600000)).build().schedule();
            preferencesEditor.putLong("jobStartedAt", System.currentTimeMillis()).commit();
            preferencesEditor.putInt("service", 1).commit();
            try {
                ToastHelper.success(getContext(), "Automatic wallpaper changer has been enabled", Toast.LENGTH_SHORT, true).show();

            } catch (NullPointerException npe) {
                com.crashlytics.android.Crashlytics.logException(npe);

            }
        } else {

            Intent proActivityIntent = new Intent(getActivity(), Pro.class);
            startActivityForResult(proActivityIntent, 1566);

        }
    }

    /**
     * Reopens the database and cursor and rebuilds wallpapers from every row, deleting each row
     * whose file is gone from collection_table, so table and list agree afterwards. Unlike
     * loadCollection it leaves the grid alone; the callers hand the new list to the adapter
     * themselves.
     */
    final void loadAndPrune() {
        // The database and cursor it replaces, opened by the view or an earlier call, are read no more.
        if (database != null) database.closeDatabase();
        database = new WallpaperDatabase(getActivity());
        if (cursor != null) cursor.close();
        cursor = database.getCursor();

        wallpapers = new ArrayList<>();
        while (cursor.moveToNext()) {
            WallpaperItem wallpaperItem = new WallpaperItem();
            Log.d("checking", "4");
            wallpaperItem.setSource(cursor.getString(1));
            wallpaperItem.setType(cursor.getString(2));
            wallpaperItem.setPath(cursor.getString(3));

            //drop entries whose file no longer exists
            File file = new File(wallpaperItem.getPath());
            if (file.exists())
                wallpapers.add(wallpaperItem);
            else {
                // The delete matches by path with a bound argument, so every row with that path is
                // removed, not only the current one.
                String path = cursor.getString(3);
                database.getWritableDatabase().execSQL("delete from collection_table where PATH= ?", new Object[]{path});

            }
        }
    }

    /**
     * Any exception while showing the warning is only logged.
     */
    final void showStoragePermissionMessage() {
        try {
            ToastHelper.warning(getContext(), "Storage permission is required to continue using this app. Please GRANT the permission when asked for", Toast.LENGTH_LONG, true).show();
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    /**
     * Its button opens this app's details settings page and shows a hint to enable Storage there;
     * if no activity handles that settings screen, the general applications settings screen is
     * opened instead.
     */
    final void showPermissionDialog() {
        final String packageName = "fenvinor.wallr100";
        final CollectionFragment fragment = this;
        new MaterialDialog.Builder(getContext())
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .title("PERMISSION REQUIRED")
                .content(R.string.never_ask_again_content)
                .contentColor((getResources().getColor(R.color.white)))
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.parse("package:" + packageName));
                            fragment.startActivity(intent);
                            ToastHelper.info(fragment.getActivity(), "Click on Permissions and then enable Storage", Toast.LENGTH_LONG, true).show();
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                            fragment.startActivity(intent);
                        }
                    }
                }).positiveText("OPEN SETTINGS")
                .show();
    }


    /**
     * Turning on the options menu here makes the framework call onCreateOptionsMenu and
     * onPrepareOptionsMenu for this fragment.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Only a result from the Pro screen's request with result code 1567 updates purchased from its
     * "purch" extra; onResume re-reads the stored flag in any case.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1566 && resultCode == 1567) {

            purchased = data.getBooleanExtra("purch", false);

        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates gallery_menu with the activity's inflater; on a MenuBuilder, icons are shown for
     * overflow items as well.
     */
    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        MenuInflater activityMenuInflater = getActivity().getMenuInflater();

        activityMenuInflater.inflate(R.menu.gallery_menu, menu);

        if (menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
            menuBuilder.setOptionalIconsVisible(true);
        }
    }

    /**
     * The activity toolbar's menu clicks are sent to onMenuItemClick before the layout is
     * inflated.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(CollectionFragment.this);
        return inflater.inflate(R.layout.fragment_gallery_collection, container, false);
    }

    /**
     * Import and interval change run for pro users; others get the pro toast and the Pro screen.
     * Any other id is reported unhandled.
     */
    @Override
    public final boolean onMenuItemClick(@NonNull MenuItem item) {
        boolean handled = true;

        Log.d("menu item clicked", String.valueOf(item.getItemId()));

        switch (item.getItemId()) {

            case R.id.import_from_local_storage:
                if (purchased) {
                    Log.d("menu item clicked", "change wallpaper");
                  StoragePermissions.importImagesWithPermissionCheck(this);
                } else {
                    try {
                        operationRunning = false;
                        ToastHelper.info(getContext(), getString(R.string.this_is_a_pro_only_feature_you_need_to_purchase_the_pro_account_to_enjoy_this_feature), Toast.LENGTH_SHORT, true).show();
                    } catch (NullPointerException npe) {
                        com.crashlytics.android.Crashlytics.logException(npe);
                    }

                    Intent proActivityIntent = new Intent(getActivity(), Pro.class);
                    startActivityForResult(proActivityIntent, 1566);

                }
                break;
            case R.id.change_wallpaper_interval:
                if (purchased) {

                    Log.d("menu item clicked", "change wallpaper");
                    final CollectionFragment fragment = this;

                    //show a alert dialog to choose the desired wallpaper interval
                    new MaterialDialog.Builder(getActivity())
                            .backgroundColor(getResources().getColor(R.color.guillotine_background))
                            .title("Change Wallpaper Interval")
                            .items(R.array.changeWallpaperAfterTime)
                            .contentColor(getResources().getColor(R.color.white))
                            .widgetColor(getResources().getColor(R.color.colorAccent))
                            .positiveColor(getResources().getColor(R.color.colorAccent))
                            .itemsCallbackSingleChoice(preferences.getInt("radioButtonListSelected", 1), new MaterialDialog.ListCallbackSingleChoice() {

                                // Receives the chosen index and label, with the list preselected
                                // from "radioButtonListSelected" (index 1 when unset); setInterval
                                // maps the label to a period.
                                @Override
                                public final boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                    StoragePermissions.setIntervalWithPermissionCheck(fragment, which, text.toString());
                                    return true;
                                }
                            })
                            .positiveText(R.string.choose)
                            .show();

                } else {
                    try {
                        operationRunning = false;
                        ToastHelper.info(getContext(), getString(R.string.this_is_a_pro_only_feature_you_need_to_purchase_the_pro_account_to_enjoy_this_feature), Toast.LENGTH_SHORT, true).show();
                    } catch (NullPointerException npe) {
                        com.crashlytics.android.Crashlytics.logException(npe);
                    }

                    Intent proActivityIntent = new Intent(getActivity(), Pro.class);
                    startActivityForResult(proActivityIntent, 1566);

                }
                break;
            default:
                handled = false;
                break;

        }

        return handled;
    }

    /**
     * Styles the import item's view blue at 14sp when the activity shows it as a TextView;
     * otherwise it only logs.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        View itemView = getActivity().findViewById(R.id.import_from_local_storage);
        if (itemView != null && itemView instanceof TextView) {
            ((TextView) itemView).setTextColor(Color.BLUE);
            ((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            Log.e("menunull", "here");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.handlePermissionResult(CollectionFragment.this, requestCode, grantResults);
    }

    /**
     * Reapplies the collapsed, locked app bar when actionMode is still active, re-reads
     * "purch" from store, and refreshes the adapter only once the grid, adapter and list all
     * exist.
     */
    @Override
    public final void onResume() {
        super.onResume();


        if (actionMode != null && actionMode.isActive()) {
            try {
                // toolbar must be collapsed
                if (appBar != null) {
                    appBar.setExpanded(false,
                            true);
                    final CollectionFragment fragment = this;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                Log.d("toolbar height", String.valueOf(((Toolbar) fragment.getActivity().findViewById(R.id.toolbar)).getHeight()));

                                CoordinatorLayout.LayoutParams params =
                                        (CoordinatorLayout.LayoutParams)
                                                fragment.appBar.getLayoutParams();
                                DisableAppBarLayoutBehaviour behavior = (DisableAppBarLayoutBehaviour) params.getBehavior();
                                behavior.setEnabled(false);
                                ((AppBarLayout.Behavior) (params.getBehavior()))
                                        .setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                                            @Override
                                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                                return false;
                                            }
                                        });

                            } catch (NullPointerException e) {
                                // the fragment may have been detached before the delay elapsed
                            }
                        }
                    }, 300);
                }
            } catch (NullPointerException e) {

            }
        }

        Log.d("resumecalled", "  ");


        try {
            if (store != null) {

                // Re-reading here lets a purchase stored while the fragment was paused take effect
                // on return.
                purchased = store.getBoolean("purch", false);


            }
        } catch (Exception e) {
        }


        // Only after setupRecycler has run; before that, refreshLayout builds the list and grid.
        if (recyclerView != null && adapter != null && wallpapers != null) {
            try {
                // Rebuilds wallpapers from the database, dropping rows whose file vanished while
                // paused; the size is then reported and the adapter given the new list.
                StoragePermissions.loadAndPruneWithPermissionCheck(this);

                contentListener.onContentUpdated(wallpapers.size());
                Log.d("sizeupdate", "resume");
                adapter.notifyDataSetChanged();

                adapter.setItems(wallpapers);

            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }

    }

    /** The cursor and database opened for the view are read no more once it is gone. */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (cursor != null) cursor.close();
        if (database != null) database.closeDatabase();
    }

    /**
     * Sets up the activity chrome for this screen and reads preferences and the purchase flag. It
     * then restores the auto-change switch, wires the overlay, opens the database and cursor and
     * runs refreshLayout through the permission check. contentListener is created last, so nothing
     * that reports a size can run before this method finishes.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        try {
            // highlight the gallery entry of the menu
            exploreText = getActivity().findViewById(R.id.explore_textView);
            collectionsText = getActivity().findViewById(R.id.collections_textView);
            categoriesText = getActivity().findViewById(R.id.categories_textView);
            getActivity().findViewById(R.id.contact_us);
            galleryText = getActivity().findViewById(R.id.gallery_textView);


            solidWallpaperText = getActivity().findViewById(R.id.solid_wallpaper_textView);
            CanaroTextView headerToolbarText = getActivity().findViewById(R.id.Header_toolbar);
            collectionsText.setTextColor(Color.parseColor("#ffffff"));
            categoriesText.setTextColor(Color.parseColor("#ffffff"));
            exploreText.setTextColor(Color.parseColor("#ffffff"));
            galleryText.setTextColor(Color.parseColor("#e51c23"));
            solidWallpaperText.setTextColor(Color.parseColor("#ffffff"));
            headerToolbarText.setText("Collection");
            MainActivity.screenTracker.trackScreen("collection");
            headerToolbarText.setPadding(48, 0, 0, 0);

            // dont show any icons in toolbar apart from options menu
            searchIcon = getActivity().findViewById(R.id.imageViewSearchToolbar);
            searchIcon.setVisibility(View.GONE);
            selectIcon = getActivity().findViewById(R.id.imageViewSelectToolbar);
            selectIcon.setVisibility(View.GONE);


            RelativeLayout solidBottomPanel = getActivity().findViewById(R.id.solid_fragment_bottom_layout);
            FloatingActionButton solidFab = getActivity().findViewById(R.id.select_solid_bitmap_fab);

            solidBottomPanel.setVisibility(View.GONE);
            solidFab.setVisibility(View.GONE);

        } catch (Exception e) {
            // A missing drawer or toolbar view skips the rest of the chrome setup above but not
            // the fragment setup below.
            com.crashlytics.android.Crashlytics.logException(e);
            e.printStackTrace();
        }
        SmartTabLayout smartTabLayout = getActivity().findViewById(R.id.viewpagertab_categories);
        smartTabLayout.setVisibility(View.GONE);

        // setInterval, the switch listener and the tutorial classes need these, so they are set
        // before refreshLayout can start any of them.
        preferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        //set up persistence for checking whether a user has purchased or not
        store = new com.securepreferences.SecurePreferences(getActivity(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        store.getAll();
        // purchased gates the pro actions; onResume and onActivityResult update it later.
        purchased = store.getBoolean("purch", false);

        switchLayout = getActivity().findViewById(R.id.gallery_collection_switch_layout);
        autoChangeSwitch = getActivity().findViewById(R.id.switchView);

        //reset the tutorial flag
        tutorialShowing = false;

        //the automatic changer counts as running only if its job was scheduled
        //after the app was last installed or updated
        long currentTimestamp = System.currentTimeMillis();
        // An unstamped job defaults to now, which the check below treats as not running.
        long jobScheduledAt = preferences.getLong("jobStartedAt", currentTimestamp);
        long lastModifiedTimestamp;
        try {
            String packageName = "fenvinor.wallr100";
            String sourceDir = getActivity().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            File sourceDirFile = new File(sourceDir);
            lastModifiedTimestamp = sourceDirFile.lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falling back to now makes any earlier jobStartedAt count as older than the package,
            // so the switch turns off.
            lastModifiedTimestamp = System.currentTimeMillis();
        }
        // Example: service 1 and a stamp later than the package's modification time turn the
        // switch on. A stamp older than that time turns it off, cancels all jobs and resets
        // service to 0.
        if ((preferences.getInt("service", 0) == 1) && (jobScheduledAt != currentTimestamp) && (jobScheduledAt > lastModifiedTimestamp)) {
            autoChangeSwitch.setChecked(true);
        } else {
            autoChangeSwitch.setChecked(false);
            JobManager.instance().cancelAll();
            preferencesEditor.putInt("service", 0).commit();
        }

        final CollectionFragment fragment = this;
        autoChangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    // service 0 means no job yet, so one is scheduled through the permission
                    // check; otherwise the toast only reports that the changer is running.
                    if (preferences.getInt("service", 0) == 0) {

                        StoragePermissions.enableAutoChangeWithPermissionCheck(fragment);

                    } else {


                        try {
                            ToastHelper.info(getContext(), "Automatic wallpaper changer is already running", Toast.LENGTH_SHORT, true).show();
                        } catch (NullPointerException npe) {
                            com.crashlytics.android.Crashlytics.logException(npe);

                        }
                    }

                } else {

                    // Unchecking sets service to 0 and then cancels every job.
                    preferencesEditor.putInt("service", 0).commit();
                    JobManager jobManager = JobManager.instance();
                    jobManager.cancelAll();

                    try {
                        ToastHelper.warning(getContext(), "Automatic wallpaper changer has been disabled", Toast.LENGTH_SHORT, true).show();
                    } catch (NullPointerException e) {
                        com.crashlytics.android.Crashlytics.logException(e);

                    }
                }
            }
        });

        //layout operating indicators
        loadingSpinner = getActivity().findViewById(R.id.spin_kitMainActivity);
        // The spinner, text and blur overlay belong to the activity layout; the overlay blurs
        // rootLayout at radius 8 with RenderScript while setWallpaper or crystallizeSelected runs.
        loadingText = getActivity().findViewById(R.id.LoadingTextMainActivity);
        //Set up the blur view
        blurView = getActivity().findViewById(R.id.blurViewMainActivity);
        //Set up target view (associated rootView)
        rootLayout = getActivity().findViewById(R.id.root);
        //Set up target view and algorithm
        blurView.setupWith(rootLayout)
                .blurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(getContext()))
                .blurRadius(8);

        // Kept for contentListener and ImportTask, which build the grid from it later.
        rootView = view;
        absentLayout = view.findViewById(R.id.images_absent_layout);
        presentLayout = view.findViewById(R.id.images_present_layout);

        Log.d("checking", "1");
        // The database and cursor that refreshLayout counts and loadCollection reads;
        // onDestroyView closes both.
        database = new WallpaperDatabase(getActivity());
        if (cursor != null) cursor.close();
        cursor = database.getCursor();
        // Must be set before refreshLayout, which expands it.
        appBar = getActivity().findViewById(R.id.id_appbar);
        StoragePermissions.refreshLayoutWithPermissionCheck(CollectionFragment.this, view);


        // Size 0 shows the empty layout, hides the switch row and closes the database. Any other
        // size shows the grid layout and builds the grid if it does not exist yet.
        contentListener = new ContentListener() {

            @Override
            public final void onContentChanged(int newSize) {

                if (newSize == 0) {

                    presentLayout.setVisibility(View.GONE);
                    absentLayout.setVisibility(View.VISIBLE);

                    appBar.setExpanded(true,
                            true);
                    switchLayout.setVisibility(View.GONE);
                    try {
                        if (database != null)
                            database.closeDatabase();
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }


                } else {

                    absentLayout.setVisibility(View.GONE);
                    presentLayout.setVisibility(View.VISIBLE);
                    switchLayout.setVisibility(View.VISIBLE);
                    appBar.setExpanded(true,
                            true);


                    Log.d("dragtutorial", "total outside");
                    Log.d("trytutorial", String.valueOf(tutorialShowing));
                    // With no grid yet, the collection is loaded and the grid built; with a grid,
                    // the tutorial is scheduled unless one is already pending.
                    if (recyclerView == null) {
                        Log.d("dragtutorial", "outside1");
                        StoragePermissions.loadCollectionWithPermissionCheck(fragment, rootView);
                    } else if (!tutorialShowing) {
                        Log.d("dragtutorial", "outside2");
                        showTutorial();
                        tutorialShowing = true;

                    }
                }
            }


            // Same layout switch as onContentChanged but never schedules the tutorial; onResume
            // reports through it.
            @Override
            public final void onContentUpdated(int newSize) {

                if (newSize == 0) {

                    presentLayout.setVisibility(View.GONE);
                    absentLayout.setVisibility(View.VISIBLE);

                    appBar.setExpanded(true,
                            true);
                    switchLayout.setVisibility(View.GONE);
                    try {
                        if (database != null)
                            database.closeDatabase();
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }


                } else {

                    absentLayout.setVisibility(View.GONE);
                    presentLayout.setVisibility(View.VISIBLE);
                    switchLayout.setVisibility(View.VISIBLE);
                    appBar.setExpanded(true,
                            true);
                    Log.d("dragtutorial", "total outside");
                    Log.d("trytutorial", String.valueOf(tutorialShowing));
                    if (recyclerView == null) {
                        Log.d("dragtutorial", "outside1");
                        StoragePermissions.loadCollectionWithPermissionCheck(fragment, rootView);
                    }
                }
            }
        };
    }


}
