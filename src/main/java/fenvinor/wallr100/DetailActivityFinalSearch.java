/*
 * Shows one search-result wallpaper full screen with its contributor, and offers set,
 * edit-and-set, crystallize, add-to-collection, download and share actions. onCreate reads the
 * image URLs and author from the launching Intent, picks the ad or ad-free layout from the stored
 * purchase flag, binds the views and attaches a listener object to each action layout. The action
 * methods check free space, show a blurred overlay in either percentage or spinner mode, and start
 * an AsyncTask; wallpaperEdited decides whether that task is given the image URL or not.
 * transitionInProgress, operationInProgress and the four overlay flags connect these tasks to
 * onBackPressed. That method first hides an open overlay, then collapses the panel, and only then
 * deletes temp files and finishes; the static report methods let code on any thread clear
 * transitionInProgress and post follow-up work to the main thread.
 */
package fenvinor.wallr100;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.zagum.expandicon.ExpandIconView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bumptech.glide.Glide;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.securepreferences.SecurePreferences;
import com.yalantis.ucrop.UCrop;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;

import library_textView.CanaroTextView;

import fenvinor.wallr100.data.WallpaperDatabase;

/**
 * Holds the state of one detail screen; the static methods take this activity as their first
 * argument and change its fields and views directly, so code outside an instance method can drive
 * it.
 */
public class DetailActivityFinalSearch
        extends AppCompatActivity {
    private AdView adView;
    int collectionRetries;
    private String authorName;
    private String contributorImage;
    String smallUrl;
    String url;
    String fullImage;
    String rawImage;

    int setWallpaperRetries;
    int editRetries;
    int crystallizeRetries;
    /**
     * Set to true by downloadInQuality just before its download task starts.
     */
    boolean downloadToastPending;


    boolean activityEnded;
    /**
     * Set to true when an action starts or a crop result arrives; onBackPressed shows its
     * please-wait toast only while this and transitionInProgress are both true.
     */
    private boolean operationInProgress;

    /**
     * When true, addToCollection decodes editedFile instead of downloadedFile;
     * markEditedFileChosen is what sets it.
     */
    boolean editedFileChosen;
    /**
     * Chooses the branch in setAsWallpaper, startEditFlow, startCrystallize and addToCollection:
     * false starts a task given the image URL in percentage mode, true uses spinner mode with a
     * task given no URL, or in addToCollection a bitmap decoded from a file already on disk.
     */
    boolean wallpaperEdited;
    boolean tempFilesReady;
    /**
     * Recomputed from the database at each addToCollection call; startCrystallize clears it and
     * markAddedToCollection sets it.
     */
    boolean alreadyInCollection;

    /**
     * A Boolean object that is unboxed in startCrystallize and addToCollection; starting it at
     * false means that unboxing never meets null. It also decides whether addToCollection matches
     * rows of type unsplash or unsplashCrystallized.
     */
    Boolean crystallised = false;
    /**
     * Becomes true only at the end of onCreate, once every view is bound and has its listeners.
     */
    Boolean viewsReady = false;
    String shareLink = null;

    /**
     * The preferences file whose tempImage flag and tempImagePath onBackPressed resets before
     * leaving.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    // Booleans required for overlays
    boolean setWallpaperOverlayHidden = false;
    /**
     * Each action sets its own flag to false when it opens the overlay; onBackPressed treats the
     * overlay as open while any of the four is false, then sets all four to true.
     */
    boolean editOverlayHidden = false;
    boolean crystallizeOverlayHidden = false;
    boolean collectionOverlayHidden = false;
    /**
     * While true, onBackPressed neither hides the overlay nor leaves the screen. The action
     * methods reset it to false at their start and when space is short, a successful crop result
     * sets it to true, and the report methods clear it from any thread.
     */
    boolean transitionInProgress = false;

    /**
     * Mirrors the purch value in storePrefs: it is read in onCreate and onResume and set from the
     * returned Intent in onActivityResult.
     */
    boolean purchased = false;


    /**
     * Several action methods keep the task they start in one of these fields.
     */
    private AsyncTask collectionDownloadTask;
    private AsyncTask addToCollectionTask;
    private AsyncTask crystallizeDownloadTask;
    private AsyncTask crystallizingTask;
    private AsyncTask cropResultTask;
    private AsyncTask qualityDownloadTask;
    private AsyncTask finalisingTask;
    private AsyncTask downloadTask;
    private AsyncTask editingToolTask;

    SlidingUpPanelLayout slidingPanel;
    BlurView blurView;

    ImageView mainPicture;
    ImageView mainPictureSmall;
    private ImageView contributorPicture;
    private ImageView backIcon;
    private CanaroTextView contributorName;
    private CanaroTextView websiteReferral;

    TextView progressPercentage;

    CanaroTextView loadingTextUnderPercentage;
    CanaroTextView loadingTextUnderSpinkit;




    private RelativeLayout setWallpaperLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout crystallizeLayout;
    private RelativeLayout addToCollectionLayout;


    private RelativeLayout editAndSetLayout;
    private RelativeLayout shareLayout;



    private FrameLayout parentFrame;


    SpinKitView progressSpinner;

    /**
     * Assigned at the very end of onCreate; addToCollection reads its cursor.
     */
    WallpaperDatabase wallpaperDatabase;
    /**
     * Working files of the actions; addToCollection and downloadCrystallized decode them, and the
     * final back press deletes any that exist.
     */
    File wallpaperTempFile, downloadedFile, editedFile;

    ExpandIconView swipeArrow;

    /**
     * Read through SecurePreferences for the purch flag in onCreate and onResume.
     */
    private SecurePreferences storePrefs;
    SecurePreferences.Editor storePrefsEditor;

    /**
     * Can be called from any thread. It clears transitionInProgress so back presses work again,
     * then posts the runnable to a Handler on the context's main looper so that view changes run
     * on the UI thread. An exception while posting is only logged to Crashlytics.
     */
    static void reportSetWallpaperFailure(DetailActivityFinalSearch search, Context context) {
        DetailActivityFinalSearch$17 runnable = new DetailActivityFinalSearch$17(search);
        try {
            search.transitionInProgress = false;
            new Handler(context.getMainLooper()).post(runnable);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Sets editedFileChosen to true, which makes later addToCollection calls use editedFile, and
     * returns true.
     */
    static boolean markEditedFileChosen(DetailActivityFinalSearch search, boolean value) {
        search.editedFileChosen = true;
        return true;
    }

    /**
     * Same pattern as reportSetWallpaperFailure: clear the transition flag, then run the runnable
     * on the main thread.
     */
    static void reportEditFailure(DetailActivityFinalSearch search, Context context) {
        search.transitionInProgress = false;
        DetailActivityFinalSearch$20 runnable = new DetailActivityFinalSearch$20(search);
        try {
            new Handler(context.getMainLooper()).post(runnable);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Same pattern as reportSetWallpaperFailure: clear the transition flag, then run the runnable
     * on the main thread.
     */
    static void reportCrystallizeFailure(DetailActivityFinalSearch search, Context context) {
        search.transitionInProgress = false;
        Runnable runnable = new RetryLoadRunnable(search);
        try {
            new Handler(context.getMainLooper()).post(runnable);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Sets alreadyInCollection to true and returns true; the next addToCollection call recomputes
     * the flag from the database anyway.
     */
    static boolean markAddedToCollection(DetailActivityFinalSearch search, boolean value) {
        search.alreadyInCollection = true;
        return true;
    }

    /**
     * Same pattern as reportSetWallpaperFailure: clear the transition flag, then run the runnable
     * on the main thread.
     */
    static void reportCollectionFailure(DetailActivityFinalSearch search, Context context) {
        search.transitionInProgress = false;
        DetailActivityFinalSearch$27 runnable = new DetailActivityFinalSearch$27(search);
        try {
            new Handler(context.getMainLooper()).post(runnable);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Called once from onCreate after the views are found and the Intent fields are read, because
     * it needs contributorName, websiteReferral, contributorPicture, mainPictureSmall, authorName,
     * contributorImage and smallUrl.
     */
    private void loadContributor() {

        // A NullPointerException here means a text view was not bound. It is logged, and the image
        // loads below still run because they sit outside this try.
        try {
            contributorName.setText(authorName);
            websiteReferral.setText(R.string.unsplash_com);
        } catch (NullPointerException npe) {
            Crashlytics.logException(npe);
        }


        // The user placeholder shows until contributorImage has loaded, and is center-cropped into
        // the contributor view.
        Glide.with(this)
                .load(contributorImage)
                .placeholder(R.drawable.ic_user_96)
                .centerCrop()
                .into(
                        contributorPicture
                );


        // The small preview is decoded at 180 x 250 pixels with no transition animation;
        // PreviewImageListener receives the outcome of the load.
        Glide.with(this)
                .load(smallUrl)
                .override(180, 250)
                .dontAnimate()
                .listener(
                        new PreviewImageListener(this)
                )
                .into(
                        mainPictureSmall
                );

    }

    /**
     * No active network counts as disconnected.
     */
    final boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The screen is laid out under the see-through status bar (onCreate), so the overlay's top row
     * gets the status bar's height as top padding.
     */
    static void alignViewsAccordingToNavBarHide(DetailActivityFinalSearch search, LinearLayout layout, Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the padding is then
        // left as it is. Only the top padding changes; left, right and bottom keep their current
        // values.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            layout.setPadding(layout.getPaddingLeft(), context.getResources().getDimensionPixelSize(statusBarHeightId),
                    layout.getPaddingRight(), layout.getPaddingBottom());
        }
    }

    /**
     * Must run on the main thread because it changes views. It decodes downloadedFile on the
     * calling thread, switches the overlay from percentage to spinner mode, and starts a task with
     * that bitmap. decodeFile returns null for a missing or unreadable file, and that null is
     * passed to the task unchanged.
     */
    static void downloadCrystallized(DetailActivityFinalSearch search) {
        search.blurView.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeFile(search.downloadedFile.getPath());
        search.loadingTextUnderPercentage.setVisibility(View.GONE);
        search.progressPercentage.setVisibility(View.GONE);
        // The texts are emptied as well as hidden, so old values do not appear when an action
        // shows these views again.
        search.loadingTextUnderPercentage.setText("");
        search.progressPercentage.setText("");
        search.progressSpinner.setVisibility(View.VISIBLE);
        Animation slideDown = AnimationUtils.loadAnimation(search, R.anim.text_slide_out_down);
        // setFillAfter(true) keeps the spinner and its text at the animation's end position; the
        // action methods call clearAnimation on these views before reusing them, which drops that
        // state.
        slideDown.setFillAfter(true);
        search.progressSpinner.startAnimation(slideDown);
        search.loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
        search.loadingTextUnderSpinkit.setText(R.string.downloading_crystallized_wallpaper);
        search.loadingTextUnderSpinkit.startAnimation(slideDown);
        new DetailActivityFinalSearch$13(search, bitmap).execute();
    }


    /**
     * Starts a task given this activity and returns at once.
     */
    final void createTempFiles() {
        new DetailActivityFinalSearch$30(this).execute();
    }

    /**
     * Set-wallpaper action. It resets transitionInProgress and reopens its overlay flag. With at
     * least 20 MiB free on external storage, it starts either a task given imageUrl in percentage
     * mode (not edited, kept in downloadTask) or a task given no URL in spinner mode (edited, kept
     * in finalisingTask).
     */
    final void setAsWallpaper(final String imageUrl) {
        operationInProgress = true;
        transitionInProgress = false;
        setWallpaperOverlayHidden = false;
        StoragePermissionHelper.requestStoragePermission(this);

        // getFreeSpace is in bytes, and dividing by 1048576 gives whole MiB, truncated, so the
        // check needs at least 20 MiB. For example, 20,971,520 bytes gives 20 and passes, while
        // 20,971,519 bytes gives 19 and leads to the Not enough space toast.
        if (Environment.getExternalStorageDirectory().getFreeSpace() / 1048576 > 19) {


            if (!wallpaperEdited) {


                // With no blur view bound, nothing is shown and no task starts.
                if (blurView != null) {
                    // Now the blurview can be shown
                    if (isNetworkConnected()) {
                        blurView.setVisibility(View.VISIBLE);
                        progressPercentage.setVisibility(View.VISIBLE);
                        progressPercentage.setText("0%");
                        loadingTextUnderPercentage.setVisibility(View.VISIBLE);
                    }
                    // Clearing the animations first removes any fill-after end state left by
                    // downloadCrystallized or addToCollection, so the visibility changes below
                    // apply to views in their layout position.
                    progressPercentage.clearAnimation();
                    loadingTextUnderPercentage.clearAnimation();

                    progressSpinner.clearAnimation();
                    loadingTextUnderSpinkit.clearAnimation();

                    progressSpinner.setVisibility(View.GONE);
                    loadingTextUnderSpinkit.setVisibility(View.GONE);

                    Log.d("width", String.valueOf(WallpaperManager.getInstance(getBaseContext()).getDesiredMinimumWidth()));
                    Log.d("height", String.valueOf(WallpaperManager.getInstance(getBaseContext()).getDesiredMinimumHeight()));

                    try {
                        loadingTextUnderPercentage.setText(R.string.grabbing_best_quality_wallpaper);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }


                    Log.d("width", String.valueOf(WallpaperManager.getInstance(getBaseContext()).getDesiredMinimumWidth()));
                    Log.d("height", String.valueOf(WallpaperManager.getInstance(getBaseContext()).getDesiredMinimumHeight()));
                    downloadTask = new DetailActivityFinalSearch$15(this, imageUrl);
                    downloadTask.execute();
                }

            } else {

                if (blurView != null) {

                    // Now the blurview can be shown
                    blurView.setVisibility(View.VISIBLE);
                    // Spinkit can be shown
                    progressSpinner.setVisibility(View.VISIBLE);
                    // Bottom text is enabled
                    loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
                    // Updating the bottom text
                    loadingTextUnderSpinkit.setText(R.string.finalising_wallpaper);

                    finalisingTask = new DetailActivityFinalSearch$16(this);
                    finalisingTask.execute();
                }
            }
        } else {
            // No task was started, so the flag is cleared and back presses can again hide the
            // overlay or leave the screen.
            transitionInProgress = false;

            // A NullPointerException raised while building the toast is logged, and the action
            // ends without a message.
            try {
                ToastHelper
                        .error(getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true)
                        .show();
            } catch (NullPointerException npe) {
                Crashlytics.logException(npe);
            }
        }
    }


    /**
     * Differs from showQualityDialog only in the quality list, which includes the
     * crystallized option, and in the integer passed with the callback.
     */
    final void showQualityDialogWithCrystallized() {
        new MaterialDialog.Builder(this)
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .title(R.string.choose_download_quality)
                .items(R.array.downloadQualitiesSearchWithCrystallized)
                .contentColor(getResources().getColor(R.color.white))
                .widgetColor(getResources().getColor(R.color.colorAccent))
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .itemsCallbackSingleChoice(0, new DetailActivityFinalSearch$11(this))
                .positiveText(R.string.download)
                .show();
    }

    /**
     * Edit-and-set action with the same outline as setAsWallpaper. It resets the flags, requires
     * 20 MiB free, and then starts either a task given imageUrl in percentage mode, or, once the
     * wallpaper is edited, a task given no URL with the opening-editing-tool text.
     */
    @SuppressLint({"StaticFieldLeak"})
    final void startEditFlow(final String imageUrl) {

        operationInProgress = true;
        transitionInProgress = false;
        editOverlayHidden = false;
        StoragePermissionHelper.requestStoragePermission(this);

        if (Environment.getExternalStorageDirectory().getFreeSpace() / 1048576 > 19) {


            if (!wallpaperEdited) {


                if (blurView != null) {
                    // Now the blurview can be shown
                    if (isNetworkConnected()) {
                        blurView.setVisibility(View.VISIBLE);
                        progressPercentage.setVisibility(View.VISIBLE);
                        progressPercentage.setText("0%");
                        loadingTextUnderPercentage.setVisibility(View.VISIBLE);
                    }

                    progressPercentage.clearAnimation();
                    loadingTextUnderPercentage.clearAnimation();

                    progressSpinner.clearAnimation();
                    loadingTextUnderSpinkit.clearAnimation();

                    progressSpinner.setVisibility(View.GONE);
                    loadingTextUnderSpinkit.setVisibility(View.GONE);

                    try {

                        loadingTextUnderPercentage.setText(R.string.grabbing_best_quality_wallpaper);
                        // Text size 15 is set here and in addToCollection; setAsWallpaper and
                        // startCrystallize keep the size from the layout.
                        loadingTextUnderPercentage.setTextSize(15.0F);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }


                    qualityDownloadTask = new DetailActivityFinalSearch$18(this,
                            imageUrl);
                    qualityDownloadTask.execute();
                }

            } else {

                // Spinkit can be shown
                progressSpinner.setVisibility(View.VISIBLE);
                // Bottom text is enabled
                loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
                // Updating the bottom text
                loadingTextUnderSpinkit.setText(R.string.opening_editing_tool_now);

                editingToolTask = new DetailActivityFinalSearch$19(this);
                editingToolTask.execute();
            }
        } else {
            transitionInProgress = false;

            try {
                ToastHelper
                        .error(getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true)
                        .show();
            } catch (NullPointerException npe) {
                Crashlytics.logException(npe);
            }
        }
    }

    /**
     * Single-choice list of the qualities without the crystallized option, with item 1
     * preselected; the selected index goes to the callback object passed here.
     */
    final void showQualityDialog() {
        new MaterialDialog.Builder(this)
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .title(R.string.choose_download_quality)
                .items(R.array.downloadQualitiesSearch)
                .contentColor(getResources().getColor(R.color.white))
                .widgetColor(getResources().getColor(R.color.colorAccent))
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .itemsCallbackSingleChoice(1, new DetailActivityFinalSearch$14(this))
                .positiveText(R.string.download)
                .show();
    }
    /**
     * Crystallize action. An already crystallised wallpaper only gets an info toast. Otherwise it
     * clears alreadyInCollection, requires 20 MiB free, and starts either a task given imageUrl in
     * percentage mode or, when wallpaperEdited is set, LowPolyEditTask in spinner mode.
     */
    final void startCrystallize(final String imageUrl) {


        operationInProgress = true;
        transitionInProgress = false;
        crystallizeOverlayHidden = false;
        StoragePermissionHelper.requestStoragePermission(this);

        if (!crystallised) {

            // Cleared before the space check, so even a run stopped for lack of space leaves it
            // false; addToCollection recomputes it from the database in any case.
            alreadyInCollection = false;

            if (Environment.getExternalStorageDirectory().getFreeSpace() / 1048576 > 19) {


                if (!wallpaperEdited) {


                    if (isNetworkConnected()) {
                        blurView.setVisibility(View.VISIBLE);
                        progressPercentage.setVisibility(View.VISIBLE);
                        progressPercentage.setText("0%");
                        loadingTextUnderPercentage.setVisibility(View.VISIBLE);
                    }

                    progressPercentage.clearAnimation();
                    loadingTextUnderPercentage.clearAnimation();

                    progressSpinner.clearAnimation();
                    loadingTextUnderSpinkit.clearAnimation();

                    progressSpinner.setVisibility(View.GONE);
                    loadingTextUnderSpinkit.setVisibility(View.GONE);

                    try {

                        loadingTextUnderPercentage.setText(R.string.grabbing_best_quality_wallpaper);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                    Log.d("width", String.valueOf(WallpaperManager.getInstance(getBaseContext()).getDesiredMinimumWidth()));
                    Log.d("height", String.valueOf(WallpaperManager.getInstance(getBaseContext()).getDesiredMinimumHeight()));


                    crystallizeDownloadTask = new DetailActivityFinalSearch$21(this, imageUrl);
                    crystallizeDownloadTask.execute();
                } else {


                    // Now the blurview can be shown
                    blurView.setVisibility(View.VISIBLE);
                    // Spinkit can be shown
                    progressSpinner.setVisibility(View.VISIBLE);
                    loadingTextUnderSpinkit.setText(R.string.crystallising_wallpaper);
                    // Bottom text is enabled
                    loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
                    // Only the spinner and its text stay visible; the percentage pair is hidden
                    // and emptied.
                    loadingTextUnderPercentage.setVisibility(View.GONE);
                    progressPercentage.setVisibility(View.GONE);
                    loadingTextUnderPercentage.setText("");
                    progressPercentage.setText("");


                    crystallizingTask = new LowPolyEditTask(this);
                    crystallizingTask.execute();

                }
            } else {
                transitionInProgress = false;

                try {
                    ToastHelper
                            .error(getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true)
                            .show();
                } catch (NullPointerException npe) {
                    Crashlytics.logException(npe);
                }

            }

        } else {
            // This branch changes only the flags already reset at the top of the method.
            try {
                ToastHelper
                        .info(getBaseContext(), "This wallpaper has already been crystallised", Toast.LENGTH_LONG, true)
                        .show();
            } catch (NullPointerException npe) {
                Crashlytics.logException(npe);
            }
        }
    }

    /**
     * Long error toast asking for the storage permission; any exception raised by the toast is
     * logged.
     */
    final void showStoragePermissionMessage() {
        try {
            ToastHelper
                    .error(this, "Storage permission is required to continue using this app. Please GRANT the permission when asked for", Toast.LENGTH_LONG, true)
                    .show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Add-to-collection action. It first scans the wallpaper table for a row matching fullImage
     * and the current crystallised state, and shows only an info toast if one matches. Otherwise,
     * with 20 MiB free, it starts a task given imageUrl in percentage mode, or decodes the kept
     * file and starts a task given the bitmap in spinner mode.
     */
    @SuppressLint({"StaticFieldLeak"})
    final void addToCollection(String imageUrl) {

        // Needs onCreate to have finished, since wallpaperDatabase is assigned at its end.
        Cursor cursor = wallpaperDatabase.getCursor();

        // An empty table cannot hold a match, so the flag is false.
        if (cursor.getCount() != 0) {
            while (true) {
                if (!cursor.moveToNext()) {
                    break; // breaks out of while loop
                }

                // Column 1 is compared with fullImage and column 2 with the source type, both
                // ignoring case. The flag is reset on every non-matching row and the loop stops at
                // the first match, so it ends true only when some row matched. Example: with
                // crystallised false, a row (fullImage, unsplashCrystallized) sets false, then
                // (fullImage, UNSPLASH) sets true and breaks.
                if (cursor.getString(1).equalsIgnoreCase(fullImage)) {
                    if (crystallised && cursor.getString(2).equalsIgnoreCase("unsplashCrystallized")) {
                        alreadyInCollection = true;
                        break;
                    } else if (!crystallised && cursor.getString(2).equalsIgnoreCase("unsplash")) {
                        alreadyInCollection = true;
                        break;
                    } else alreadyInCollection = false;
                } else {
                    alreadyInCollection = false;
                }
            }
        } else {
            alreadyInCollection = false;
        }
        // The cursor is closed after the scan on both the match and no-match paths, before any
        // task is started.
        cursor.close();

        operationInProgress = true;
        collectionOverlayHidden = false;
        transitionInProgress = false;

        StoragePermissionHelper.requestStoragePermission(this);
        // Same truncated MiB value as in setAsWallpaper; 19 or less means the Not enough space
        // toast.
        long freeSpaceMb = Environment.getExternalStorageDirectory().getFreeSpace() / 1048576;

        if (!alreadyInCollection) {

            if (freeSpaceMb > 19) {

                if (!wallpaperEdited) {

                    if (blurView != null) {
                        if (isNetworkConnected()) {
                            blurView.setVisibility(View.VISIBLE);
                            progressPercentage.setVisibility(View.VISIBLE);
                            progressPercentage.setText("0%");
                            loadingTextUnderPercentage.setVisibility(View.VISIBLE);
                        }
                        progressPercentage.clearAnimation();
                        loadingTextUnderPercentage.clearAnimation();

                        progressSpinner.clearAnimation();
                        loadingTextUnderSpinkit.clearAnimation();

                        progressSpinner.setVisibility(View.GONE);
                        loadingTextUnderSpinkit.setVisibility(View.GONE);


                        try {

                            loadingTextUnderPercentage.setText(R.string.grabbing_best_quality_wallpaper);
                            loadingTextUnderPercentage.setTextSize(15.0F);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }


                        collectionDownloadTask = new DetailActivityFinalSearch$25(this, imageUrl);
                        collectionDownloadTask.execute();
                    }

                } else {

                    // Now the blurview can be shown
                    blurView.setVisibility(View.VISIBLE);

                    // editedFileChosen picks editedFile over downloadedFile. decodeFile yields
                    // null if the chosen file cannot be read, and that null is handed to the task.
                    File sourceFile = (editedFileChosen) ? this.editedFile : downloadedFile;
                    Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getPath());


                    loadingTextUnderPercentage.setVisibility(View.GONE);
                    progressPercentage.setVisibility(View.GONE);
                    loadingTextUnderPercentage.setText("");
                    progressPercentage.setText("");


                    progressSpinner.setVisibility(View.VISIBLE);
                    // Same fill-after slide-out as in downloadCrystallized; the next action
                    // removes it with clearAnimation.
                    final Animation slideDown =
                            AnimationUtils.loadAnimation(
                                    DetailActivityFinalSearch.this, R.anim.text_slide_out_down);
                    slideDown.setFillAfter(true);
                    progressSpinner.startAnimation(slideDown);
                    loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
                    loadingTextUnderSpinkit.setText(R.string.adding_image_to_gallery);
                    loadingTextUnderSpinkit.startAnimation(slideDown);


                    addToCollectionTask = new DetailActivityFinalSearch$26
                            (
                                    this,
                                    bitmap
                            );
                    addToCollectionTask.execute();

                }
            } else {
                transitionInProgress = false;

                try {
                    ToastHelper
                            .error(getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true)
                            .show();
                } catch (NullPointerException npe) {
                    Crashlytics.logException(npe);
                }
            }

        } else {
            try {
                ToastHelper
                        .info(getBaseContext(), "This wallpaper has already been added to collection", Toast.LENGTH_LONG, true)
                        .show();
            } catch (NullPointerException npe) {
                Crashlytics.logException(npe);
            }
        }
    }

    /**
     * Dialog whose OK runs OpenSettingsCallback and whose CANCEL has no handler, so it only closes
     * the dialog.
     */
    final void showPermissionSettingsDialog() {
        new MaterialDialog.Builder(this)
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .title("PERMISSION REQUIRED")
                .content(R.string.never_ask_again_content)
                .contentColor(getResources().getColor(R.color.white))
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .negativeColor(getResources().getColor(R.color.colorAccent))

                .onPositive(new OpenSettingsCallback())
                .negativeText("CANCEL")
                .positiveText("OK")
                .show();
    }
    /**
     * OK of the permission dialog: opens this app's settings page, or the application list when no
     * activity handles that page.
     */
    final class OpenSettingsCallback implements MaterialDialog.SingleButtonCallback {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI is written out in full, so it must match the application id for
                // the details page to open.
                intent.setData(Uri.parse("package:fenvinor.wallr100"));
                startActivity(intent);
                // The hint uses the application context because the activity is no longer in front
                // once the settings page has opened.
                ToastHelper
                        .info(getApplicationContext(), "Click on Permissions and then enable Storage", Toast.LENGTH_LONG, true)
                        .show();
            } catch (ActivityNotFoundException anfe) {
                // Fallback to the general application list, shown without the hint toast.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivity(intent);
            }
        }
    }

    /**
     * Marks the download toast pending and starts the task that downloads the image in that quality.
     */
    public final void downloadInQuality(String quality) {
        activityEnded = false;
        downloadToastPending = true;

        // Unlike the action tasks, this task is not kept in a field.
        new DetailActivityFinalSearch$28(this, quality).execute();
    }

    /**
     * Handles the crop screen's result and request 1566. A successful crop shows the finalising
     * spinner, blocks back presses and starts a task with the output URI; a crop error hides the
     * overlay and shows an error toast.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful crop reaches the else branch below.
        if ((resultCode != RESULT_OK) || (requestCode != UCrop.REQUEST_CROP)) {
            // A UCrop.RESULT_ERROR with any request code arrives here. The blur is hidden and
            // transitionInProgress is cleared so the user can go back.
            if (resultCode == UCrop.RESULT_ERROR) {

                Log.d("damn", "got uri");
                transitionInProgress = false;
                progressPercentage.setVisibility(View.GONE);
                loadingTextUnderPercentage.setVisibility(View.GONE);
                loadingTextUnderPercentage.setText("");
                progressPercentage.setText("");
                progressSpinner.setVisibility(View.VISIBLE);
                loadingTextUnderPercentage.setVisibility(View.GONE);

                blurView.setVisibility(View.GONE);

                try {
                    ToastHelper
                            .error(getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true)
                            .show();
                } catch (NullPointerException npe) {
                    Crashlytics.logException(npe);
                }
            } else if ((requestCode == 1566) && (resultCode == 1567)) {
                // Reads the purch extra of the returned Intent. When it is true, recreate() runs
                // onCreate again, and that picks the layout from the purch value in storePrefs,
                // not from this extra.
                purchased = intent.getBooleanExtra("purch", false);
                if (purchased) recreate();
            }
        } else {
            // Setting transitionInProgress means that back presses only show the wait toast until
            // something clears the flag.
            operationInProgress = true;
            Log.d("okay", "got uri");
            transitionInProgress = true;
            blurView.setVisibility(View.VISIBLE);
            loadingTextUnderPercentage.setText("");
            progressPercentage.setText("");
            loadingTextUnderPercentage.setVisibility(View.GONE);
            progressPercentage.setVisibility(View.GONE);
            progressSpinner.setVisibility(View.VISIBLE);
            loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
            loadingTextUnderSpinkit.setText(R.string.finalising_wallpaper);
            final Uri resultUri = UCrop.getOutput(intent);

            if (resultUri != null) {
                cropResultTask = new DetailActivityFinalSearch$1(this,
                        resultUri
                );
                cropResultTask.execute();
            }

        }
    }


    /**
     * Back handling runs in steps. While transitionInProgress is set, it only shows a wait toast.
     * Otherwise an open overlay is hidden, or else an expanded or anchored panel is collapsed.
     * Only when none of these apply are the temp files deleted, the temp preferences reset and the
     * screen finished with a slide-out.
     */
    @Override
    public void onBackPressed() {
        if (transitionInProgress) {
            // Clearing operationInProgress means later presses in the same transition show no
            // toast until an action sets it again.
            if (operationInProgress) {
                operationInProgress = false;
                try {
                    ToastHelper
                            .info(this, "Please wait for the current operation to finish", Toast.LENGTH_SHORT, true)
                            .show();
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        } else {

            // The overlay counts as open while blurView is visible and at least one overlay flag
            // is false. All four flags are then set to true, so a single press closes whichever
            // action was showing.
            if (blurView != null && blurView.getVisibility() == View.VISIBLE && (!setWallpaperOverlayHidden || !editOverlayHidden || !crystallizeOverlayHidden || !collectionOverlayHidden)
                    ) {
                setWallpaperOverlayHidden = true;
                editOverlayHidden = true;
                crystallizeOverlayHidden = true;
                collectionOverlayHidden = true;
                // The null checks let this run even if a view was never bound.
                if (progressPercentage != null) {
                    progressPercentage.setText("");
                    progressPercentage.setVisibility(View.GONE);
                }
                if (loadingTextUnderPercentage != null) {
                    loadingTextUnderPercentage.setText("");
                    loadingTextUnderPercentage.setVisibility(View.GONE);
                }

                if (progressSpinner != null) {
                    progressSpinner.setVisibility(View.GONE);
                }

                if (loadingTextUnderSpinkit != null) {
                    loadingTextUnderSpinkit.setText("");
                    loadingTextUnderSpinkit.setVisibility(View.GONE);
                }

                blurView.setVisibility(View.GONE);
            } else {
                if (slidingPanel != null
                        && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)
                        ) {
                    Log.d("panel", "collapsed");
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    try {
                        // Each temp file is deleted only if it is set and exists; a failure is
                        // logged and the exit still goes ahead.
                        if (wallpaperTempFile != null && wallpaperTempFile.exists()) {
                            wallpaperTempFile.delete();
                        }
                        if (downloadedFile != null && downloadedFile.exists()) {
                            downloadedFile.delete();
                        }
                        if (editedFile != null && editedFile.exists()) {
                            editedFile.delete();
                        }
                        Log.d("file deleted back press", "true");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("error file delete back", "press");
                        Crashlytics.logException(ex);
                    }
                    Log.d("delete from", "shared preference");
                    // commit writes synchronously, so the false tempImage flag and the
                    // single-space path are stored before the activity finishes.
                    preferencesEditor.putBoolean("tempImage", false).commit();
                    preferencesEditor.putString("tempImagePath", " ").commit();
                    super.onBackPressed();
                    // Called right after the finish started by super.onBackPressed, this replaces
                    // the default exit animation with the slide to the right.
                    overridePendingTransition(R.anim.no_change, R.anim.slide_to_right);
                    Log.d("delete from", "shared preference done");

                    Log.d("finish", "called here");
                    finish();
                    Log.d("animation", "called here");
                }
            }
        }
    }

    /**
     * Builds the screen in order. The purchase state picks the layout, ads load only when not
     * purchased, and the window draws under a transparent status bar. Then the Intent extras fill
     * the URL fields, views are bound and listeners attached, and finally viewsReady and
     * wallpaperDatabase are set.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // FLAG_SECURE blocks screenshots and blanks the window in the recents list. A failure
            // here is ignored on purpose so the screen still opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception ex) {
        }

        // The purch flag in store_prefs.xml decides between the ad-free layout and the layout with
        // ads.
        storePrefs = new SecurePreferences(this, "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        storePrefsEditor = storePrefs.edit();
        purchased = storePrefs.getBoolean("purch", false);

        // Load ads

        if (purchased) setContentView(R.layout.activity_detail);
        else setContentView(R.layout.activity_detail_with_ads);
        Log.d("bought", String.valueOf(purchased));

        // adView is bound only in this branch, so it stays null for a purchased state; onPause,
        // onResume and onDestroy check for that.
        if (!purchased) {
            MobileAds.initialize(getApplicationContext(), "ADMOB_APP_ID_PLACEHOLDER");

            adView = findViewById(R.id.adView);
            Log.d("mAdview", String.valueOf(adView == null));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
            adView.loadAd(adRequest);
        }

        // This file holds the temp image flag and path that onBackPressed resets.
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        try {
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content draw under the status
            // bar. Combined with the transparent status bar on Lollipop and later, the image
            // reaches the top edge.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().
                        setNavigationBarColor(ContextCompat.getColor(
                                this, R.color.guillotine_background_dark));
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // Any missing extra leaves its field null. loadContributor uses authorName,
        // contributorImage and smallUrl straight away.
        Intent intent = getIntent();
        authorName = intent.getStringExtra("name");
        contributorImage = intent.getStringExtra("image");
        url = intent.getStringExtra("url");
        fullImage = intent.getStringExtra("full_Image");
        rawImage = intent.getStringExtra("raw_Image");
        smallUrl = intent.getStringExtra("smallurl");


        intent.getIntExtra("imageHeight", WallpaperManager.getInstance(getBaseContext()).getDesiredMinimumHeight());
        intent.getIntExtra("imageWidth", 900);
        intent.getBooleanExtra("ads", false);

        // Pairs with the slide_to_right exit animation in onBackPressed.
        overridePendingTransition(R.anim.slide_from_right, R.anim.no_change);

        parentFrame = findViewById(R.id.parentFrameLayout);
        swipeArrow = findViewById(R.id.swipe_arrow);

        slidingPanel = findViewById(R.id.sliding_layout);

        blurView = findViewById(R.id.blurView2);
        mainPicture = findViewById(R.id.main_picture);
        mainPictureSmall = findViewById(R.id.main_picture_small);

        contributorPicture = findViewById(R.id.contributer_picture3);
        backIcon = findViewById(R.id.backIcon);

        contributorName = findViewById(R.id.contributer_name2);
        websiteReferral = findViewById(R.id.websiteReferral);

        loadingTextUnderPercentage = findViewById(R.id.LoadingTextUnderPercentage);
        loadingTextUnderSpinkit = findViewById(R.id.LoadingTextUnderSpinkit);
        progressPercentage = findViewById(R.id.progressPercentage2);

        setWallpaperLayout = findViewById(R.id.setWallpaperImageLayout2);
        downloadLayout = findViewById(R.id.downloadImageLayout2);
        crystallizeLayout = findViewById(R.id.crystallizeImageLayout2);
        addToCollectionLayout = findViewById(R.id.addToGalleryImageLayout2);
        editAndSetLayout = findViewById(R.id.editAndSetImageLayout2);

        editAndSetLayout = findViewById(R.id.editAndSetImageLayout2);
        shareLayout = findViewById(R.id.shareImageLayout2);

        progressSpinner = findViewById(R.id.progress_processProgress2);

        // The arrow starts in its LESS state without animating; the panel's slide listener is
        // attached just below.
        swipeArrow.setState(ExpandIconView.LESS, false);
        slidingPanel.setParallaxOffset(40);

        slidingPanel.addPanelSlideListener(
                new DetailActivityFinalSearch$12(this)
        );
        // The blur view renders a blurred copy of parentFrame's content with radius 8.
        blurView.setupWith(parentFrame)
                .blurAlgorithm(new RenderScriptBlur(this))
                .blurRadius(8.0F);
        // Must come after the view lookups and the Intent reads, since it uses both.
        loadContributor();



        setWallpaperLayout.setOnClickListener(new DetailActivityFinalSearch$3(this));
        editAndSetLayout.setOnClickListener(new DetailActivityFinalSearch$4(this));
        crystallizeLayout.setOnClickListener(new DetailActivityFinalSearch$5(this));
        addToCollectionLayout.setOnClickListener(new DetailActivityFinalSearch$6(this));
        downloadLayout.setOnClickListener(new DetailActivityFinalSearch$7(this));


        // Built once here and handed to the share listener. progress(true, 0) makes it an
        // indeterminate spinner, and cancelable(false) stops back presses or outside taps from
        // closing it.
        final MaterialDialog sharingDialog = new MaterialDialog.Builder(this)
                .widgetColor(getResources().getColor(R.color.colorAccent))
                .contentColor(getResources().getColor(R.color.white))
                .content(R.string.fetching_sharable_link)
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .progress(true, 0)
                .cancelable(false)
                .build();

        shareLayout.setOnClickListener(new DetailActivityFinalSearch$8(this, sharingDialog));
        backIcon.setOnClickListener(new DetailActivityFinalSearch$9(this));

        //setOnLongClick Listeners
        mainPicture.setOnClickListener(new DetailActivityFinalSearch$10(this));
        setWallpaperLayout.setOnLongClickListener(new DetailActivityFinalSearch$31(this));
        editAndSetLayout.setOnLongClickListener(new DetailActivityFinalSearch$32(this));
        downloadLayout.setOnLongClickListener(new DetailActivityFinalSearch$33(this));
        crystallizeLayout.setOnLongClickListener(new DetailActivityFinalSearch$34(this));
        shareLayout.setOnLongClickListener(new DetailActivityFinalSearch$35(this));
        addToCollectionLayout.setOnLongClickListener(new DetailActivityFinalSearch$2(this));

        viewsReady = true;

        // Created after every listener is attached, so the database exists only once onCreate has
        // finished; addToCollection reads it.
        wallpaperDatabase = new WallpaperDatabase(this);

    }

    @Override
    public void onDestroy() {
        // adView is null when onCreate saw a purchase, so only a bound ad is destroyed.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The default handling runs first, then the request code and grant results go to
        // StoragePermissionHelper.
        StoragePermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        // adView exists only if ads were loaded in onCreate. If purch has become true since then,
        // the ad is hidden rather than resumed; the layout itself changes only when the activity
        // is recreated.
        if (adView != null) {

            purchased = storePrefs.getBoolean("purch", false);
            if (!storePrefs.getBoolean("purch", false)) adView.resume();
            else {
                purchased = storePrefs.getBoolean("purch", false);
                adView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

}
