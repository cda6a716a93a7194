/*
 * Shows one grid item's picture with its author and runs the actions on it, each started from a
 * click listener wired in onCreate. Each action method resets its overlay flag, passes the common
 * checks in startOperation, shows an overlay and hands work to a numbered task, which downloads
 * the picture unless inEditMode says it is already on disk. Tasks report download failures through
 * postFailure, which clears operationInProgress and posts a retry runnable to the main looper.
 * onBackPressed reads the same flags to wait, hide the overlay and stop its download, collapse the
 * panel, or delete the temp files and leave.
 */
package fenvinor.wallr100;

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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.zagum.expandicon.ExpandIconView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.securepreferences.SecurePreferences;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;
import fenvinor.wallr100.data.WallpaperDatabase;
import library_textView.CanaroTextView;

/**
 * The detail screen of a grid item: the picture, its author and the actions on it (set, edit and
 * set, crystallize, download, add to collection, share). Each action runs in the pieces
 * DetailActivityFinal$N and the listeners and tasks named after their job; this class reads the
 * grid's extras, joins the pieces to the views and holds the state they share.
 */
public class DetailActivityFinal extends AppCompatActivity {
    /**
     * Set only in onCreate when the user has not purchased, so it stays null for purchased users;
     * the lifecycle methods check for null before touching it.
     */
    private AdView adView;

    // The grid's extras
    private String authorName;
    private String profileImage;
    private String referral;
    String thumbSmallImageLink;
    String thumbImageLink;
    String mediumImageLink;
    String largeImageLink;
    String rawImageLink;
    /**
     * Falls back to 0 when the grid sends no rawImageSize extra.
     */
    long rawImageSize;

    // Retry counters of the download flows: set wallpaper, edit, crystallize, add to collection
    int setWallpaperRetries;
    int editRetries;
    int crystallizeRetries;
    /**
     * AddToCollectionClickListener sets collectionRetries back to 0 before each storage request,
     * so every new attempt starts with a full retry budget.
     */
    int collectionRetries;

    /** True while a task works on the picture; back presses then only show a wait message. */
    volatile boolean operationInProgress;
    /** The wait message shows once per operation. */
    private boolean waitMessagePending;
    /** The picture has been downloaded (and maybe edited): later actions use downloadedFile. */
    boolean inEditMode;
    /**
     * Chooses the row type "unsplashCrystallized" in addToCollection and makes
     * crystallizeWallpaper refuse a second pass.
     */
    boolean crystallised;
    /** A crop has been set as wallpaper: the collection takes croppedFile. */
    private boolean croppedFileChosen;
    private boolean alreadyInCollection;
    /**
     * Read from storePrefs in onCreate and replaced by the Pro screen's result;
     * AddToCollectionClickListener lets only purchased users reach the collection.
     */
    boolean isPurchased;
    /** The shortened link, once shared. */
    String shareLink;

    // Set by a back press while the overlay shows: the running download stops
    boolean setWallpaperOverlayHidden;
    boolean editOverlayHidden;
    boolean crystallizeOverlayHidden;
    boolean collectionOverlayHidden;

    /**
     * One editor is kept for the activity's lifetime; onBackPressed commits the temp-image keys
     * through it when leaving.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor preferencesEditor;
    private SecurePreferences storePrefs;
    WallpaperDatabase database;
    /**
     * Stay null until the temp files are created, which is why onBackPressed checks each for null
     * before deleting it.
     */
    File originalFile, downloadedFile, croppedFile;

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
    SpinKitView progressSpinner;
    ExpandIconView swipeArrow;
    private FrameLayout parentFrame;

    /** The set-wallpaper download failed: DetailActivityFinal$17 retries or gives up. */
    static void reportSetWallpaperFailure(DetailActivityFinal activity, Context context) {
        // Static form of the failure hook; it has the same effect as the instance forms below,
        // only the retry runnable differs.
        postFailure(activity, context, new DetailActivityFinal$17(activity));
    }

    /** The edit download failed: DetailActivityFinal$20 retries or gives up. */
    final void reportEditFailure(Context context) {
        postFailure(this, context, new DetailActivityFinal$20(this));
    }

    /** The crystallize download failed: DetailActivityFinal$24 retries or gives up. */
    static void reportCrystallizeFailure(DetailActivityFinal activity, Context context) {
        postFailure(activity, context, new DetailActivityFinal$24(activity));
    }

    /** The collection download failed: RetryWallpaperLoad retries or gives up. */
    final void reportCollectionFailure(Context context) {
        postFailure(this, context, new RetryWallpaperLoad(this));
    }

    /** Called from the download tasks' threads: the runnable goes to the main looper. */
    private static void postFailure(DetailActivityFinal activity, Context context, Runnable runnable) {
        // Any exception while clearing the flag or posting is logged to Crashlytics and swallowed,
        // so the calling task thread does not crash.
        try {
            // Cleared before posting so that a back press arriving before the retry runs is no
            // longer held by the wait message.
            activity.operationInProgress = false;
            // A Handler is built on the given context's main looper because the retry runnables
            // touch views, which must happen on the UI thread.
            new Handler(context.getMainLooper()).post(runnable);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Lets the pieces set the private flag; true makes addToCollection save croppedFile instead of
     * downloadedFile.
     */
    static void setCroppedFileChosen(DetailActivityFinal activity, boolean chosen) {
        activity.croppedFileChosen = chosen;
    }

    static void markAddedToCollection(DetailActivityFinal activity, boolean added) {
        // Written by the pieces after a save, and read in addToCollection only as the result of
        // the cursor scan.
        activity.alreadyInCollection = added;
    }

    /** The quality dialogs hand the chosen quality here; DownloadTask enqueues its link. */
    static void downloadInQuality(DetailActivityFinal activity, String quality) {
        // A fresh DownloadTask per choice; the dialogs call this with the quality text the user
        // picked.
        new DownloadTask(activity, quality).execute();
    }

    final boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that exists but
        // is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** Creates the temp files (WallR/.temp/.hide) that every action writes to. */
    final void createTempFiles() {
        // The task runs off the UI thread; the action methods all expect these files to exist
        // before they write to them.
        new CreateTempFilesTask(this).execute();
    }

    /** Saves the crystallized picture (downloadedFile) as a PNG in WallR. */
    final void downloadCrystallized() {
        blurView.setVisibility(View.VISIBLE);
        // Decoded on the UI thread before the task starts, so the task receives a ready bitmap and
        // does not read the file itself.
        Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getPath());
        showSpinner(R.string.downloading_crystallized_wallpaper);
        new DetailActivityFinal$13(this, bitmap).execute();
    }

    /** Sets the picture as wallpaper: downloads and scales it first unless it is already on disk. */
    final void setAsWallpaper(String imageUrl) {
        setWallpaperOverlayHidden = false;
        // startOperation returns false when free space is too low; the action then stops and its
        // error toast is already shown.
        if (startOperation()) {
            // Outside edit mode the picture is fetched from imageUrl with a percentage overlay;
            // inside it, downloadedFile is already on disk and only a spinner is shown.
            if (!inEditMode) {
                showPercentage();
                new DetailActivityFinal$15(this, imageUrl).execute();
            } else {
                showSpinner(R.string.finalising_wallpaper);
                // If downloadedFile cannot be decoded or the wallpaper is refused,
                // DetailActivityFinal$16$3 hides the spinner views and the blur, clears
                // operationInProgress and shows the error toast.
                new DetailActivityFinal$16(this).execute();
            }
        }
    }

    /** Opens UCrop on the picture; onActivityResult sets the crop. */
    final void editAndSetWallpaper(String imageUrl) {
        editOverlayHidden = false;
        if (startOperation()) {
            if (!inEditMode) {
                showPercentage();
                new DetailActivityFinal$18(this, imageUrl).execute();
            } else {
                showSpinner(R.string.opening_editing_tool_now);
                new DetailActivityFinal$19(this).execute();
            }
        }
    }

    /** Shows a low-poly version of the picture; a crystallised picture is not crystallised again. */
    final void crystallizeWallpaper(String imageUrl) {
        // Checked before startOperation, so a repeated request asks for no permission and makes no
        // space check.
        if (crystallised) {
            ToastHelper.info(getBaseContext(), "This wallpaper has already been crystallised", Toast.LENGTH_LONG, true).show();
            return;
        }
        crystallizeOverlayHidden = false;
        // The crystallised picture is another collection entry
        alreadyInCollection = false;
        if (startOperation()) {
            if (!inEditMode) {
                showPercentage();
                new DetailActivityFinal$21(this, imageUrl).execute();
            } else {
                showSpinner(R.string.crystallising_wallpaper);
                new DetailActivityFinal$22(this).execute();
            }
        }
    }

    /** Adds the picture to the collection (a file in WallR/Gallery and a row) unless it is there. */
    final void addToCollection(String imageUrl) {
        // The row type separates a plain and a crystallised copy of the same link, so both may be
        // in the collection.
        String type = crystallised ? "unsplashCrystallized" : "unsplash";
        Cursor cursor = database.getCursor();
        alreadyInCollection = false;
        // Scans the rows until the first one whose column 1 matches largeImageLink and column 2
        // matches the type, both ignoring case; an empty table leaves the flag false.
        while (!alreadyInCollection && cursor.moveToNext()) {
            alreadyInCollection = cursor.getString(1).equalsIgnoreCase(largeImageLink) && cursor.getString(2).equalsIgnoreCase(type);
        }
        // Closed before either exit below, so the early return for a duplicate does not leak the
        // cursor.
        cursor.close();
        if (alreadyInCollection) {
            ToastHelper.info(getBaseContext(), "This wallpaper has already been added to collection", Toast.LENGTH_LONG, true).show();
            return;
        }
        collectionOverlayHidden = false;
        if (startOperation()) {
            if (!inEditMode) {
                showPercentage();
                new DownloadWallpaperTask(this, imageUrl).execute();
            } else {
                blurView.setVisibility(View.VISIBLE);
                // After a crop was set as wallpaper the collection gets that crop; otherwise it
                // gets the downloaded, maybe crystallised, file.
                Bitmap bitmap = BitmapFactory.decodeFile((croppedFileChosen ? croppedFile : downloadedFile).getPath());
                showSpinner(R.string.adding_image_to_gallery);
                new SaveBitmapTask(this, bitmap).execute();
            }
        }
    }

    /**
     * Common start of the actions: marks the operation, asks for storage (whose grant creates the
     * temp files first) and checks for 20 MiB of free space.
     */
    private boolean startOperation() {
        // Arms the one-time wait message that onBackPressed shows while this operation runs.
        waitMessagePending = true;
        operationInProgress = false;
        // The request is made on every action; as the class comment above says, a grant also
        // creates the temp files.
        PermissionHelper.requestStoragePermission(this);
        // Integer division to whole MiB: 20,971,520 free bytes give 20 and pass, while 20,971,519
        // give 19 and fail, so at least 20 MiB is needed.
        if (Environment.getExternalStorageDirectory().getFreeSpace() / 1048576 > 19) {
            return true;
        }
        ToastHelper.error(getBaseContext(), "Not enough space!", Toast.LENGTH_SHORT, true).show();
        return false;
    }

    /** The overlay with "0%" and the download text; shown while online. */
    private void showPercentage() {
        // Offline, no percentage overlay appears; the download task started next then has to deal
        // with the missing network itself.
        if (isNetworkAvailable()) {
            blurView.setVisibility(View.VISIBLE);
            progressPercentage.setVisibility(View.VISIBLE);
            progressPercentage.setText("0%");
            loadingTextUnderPercentage.setVisibility(View.VISIBLE);
        }
        // Stops any animation left from an earlier spinner overlay so the percentage views are not
        // moved by it, and hides the spinner views in both cases.
        progressPercentage.clearAnimation();
        loadingTextUnderPercentage.clearAnimation();
        progressSpinner.clearAnimation();
        loadingTextUnderSpinkit.clearAnimation();
        progressSpinner.setVisibility(View.GONE);
        loadingTextUnderSpinkit.setVisibility(View.GONE);
        loadingTextUnderPercentage.setText(R.string.grabbing_best_quality_wallpaper);
    }

    /** The overlay with the spinner and the given text. */
    private void showSpinner(int text) {
        blurView.setVisibility(View.VISIBLE);
        loadingTextUnderPercentage.setVisibility(View.GONE);
        progressPercentage.setVisibility(View.GONE);
        loadingTextUnderPercentage.setText("");
        progressPercentage.setText("");
        progressSpinner.setVisibility(View.VISIBLE);
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.text_slide_out_down);
        // setFillAfter keeps the spinner and its text at the animation's end position instead of
        // jumping back when it ends.
        slideDown.setFillAfter(true);
        progressSpinner.startAnimation(slideDown);
        loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
        loadingTextUnderSpinkit.setText(text);
        loadingTextUnderSpinkit.startAnimation(slideDown);
    }

    /** The quality list of a crystallised picture: "Crystallized" (index 5) saves it as PNG. */
    final void showQualityDialogWithCrystallized() {
        // Index 5 is preselected, the "Crystallized" entry, so a plain confirm saves the
        // crystallised PNG.
        showQualityList(R.array.downloadQualitiesWithCrystallized, 5, new DetailActivityFinal$11(this));
    }

    final void showQualityDialog() {
        // The plain list preselects index 1; DetailActivityFinal$14 receives the choice.
        showQualityList(R.array.downloadQualities, 1, new DetailActivityFinal$14(this));
    }

    private void showQualityList(int qualities, int selected, MaterialDialog.ListCallbackSingleChoice callback) {
        // Both quality dialogs share this builder and differ only in item array, preselected index
        // and callback.
        new MaterialDialog.Builder(this)
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .title(R.string.choose_download_quality)
                .items(qualities)
                .contentColor(getResources().getColor(R.color.white))
                .widgetColor(getResources().getColor(R.color.colorAccent))
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .itemsCallbackSingleChoice(selected, callback)
                .positiveText(R.string.download)
                .show();
    }

    final void showStoragePermissionMessage() {
        ToastHelper.error(this, "Storage permission is required to continue using this app. Please GRANT the permission when asked for", Toast.LENGTH_LONG, true).show();
    }

    /** Storage was denied for good: OK opens this app's settings page. */
    final void showPermissionSettingsDialog() {
        new MaterialDialog.Builder(this)
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .title("PERMISSION REQUIRED")
                .content(R.string.never_ask_again_content)
                .contentColor(getResources().getColor(R.color.white))
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .negativeColor(getResources().getColor(R.color.colorAccent))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // Opens this app's own details page, built from its package name, and
                            // tells the user where to enable Storage.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                            ToastHelper.info(getApplicationContext(), "Click on Permissions and then enable Storage", Toast.LENGTH_LONG, true).show();
                        } catch (ActivityNotFoundException anfe) {
                            // Some devices have no details screen for a package; the general app
                            // list is opened instead.
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                        }
                    }
                })
                .negativeText("CANCEL")
                .positiveText("OK")
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A crop that finished well marks the operation as running again and finishes it in
        // DetailActivityFinal$1 with the crop's output URI.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            operationInProgress = true;
            showSpinner(R.string.finalising_wallpaper);
            Uri resultUri = UCrop.getOutput(intent);
            if (resultUri != null) {
                new DetailActivityFinal$1(this, resultUri).execute();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            operationInProgress = false;
            hideOverlay();
            ToastHelper.error(getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
        } else if (requestCode == 1566 && resultCode == 1567) {
            isPurchased = intent.getBooleanExtra("purch", false);
            if (isPurchased) {
                // recreate runs onCreate again, which picks the layout and ads from the flag in
                // storePrefs, not from this field.
                recreate();
            }
        }
    }

    private void hideOverlay() {
        progressPercentage.setText("");
        progressPercentage.setVisibility(View.GONE);
        loadingTextUnderPercentage.setText("");
        loadingTextUnderPercentage.setVisibility(View.GONE);
        progressSpinner.setVisibility(View.GONE);
        loadingTextUnderSpinkit.setText("");
        loadingTextUnderSpinkit.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
    }

    /**
     * While an operation runs, a back press only says to wait. Otherwise it first hides the
     * overlay (stopping its download), then collapses the panel, then deletes the temp files and
     * leaves.
     */
    @Override
    public void onBackPressed() {
        // waitMessagePending is armed by startOperation, so repeated presses during one operation
        // show the toast once only.
        if (operationInProgress) {
            if (waitMessagePending) {
                waitMessagePending = false;
                ToastHelper.info(this, "Please wait for the current operation to finish", Toast.LENGTH_SHORT, true).show();
            }
        } else if (blurView.getVisibility() == View.VISIBLE) {
            // All four flags are set because the overlay does not tell which action owns it; each
            // running download stops when it sees its own flag.
            setWallpaperOverlayHidden = true;
            editOverlayHidden = true;
            crystallizeOverlayHidden = true;
            collectionOverlayHidden = true;
            hideOverlay();
        } else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // Both EXPANDED and ANCHORED count as open, so a press from either collapses the panel
            // and stays on screen.
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            // Leaving removes every temp file that exists, so none outlives the screen.
            for (File file : new File[]{originalFile, downloadedFile, croppedFile}) {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            // commit writes synchronously, so the reset keys are stored before the activity
            // finishes.
            preferencesEditor.putBoolean("tempImage", false).putString("tempImagePath", " ").commit();
            super.onBackPressed();
            // Pairs with the slide-in set in onCreate: the screen slides out to the right while
            // the previous one stays in place.
            overridePendingTransition(R.anim.no_change, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE: no screenshots of the wallpaper
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Purchase state is read from the encrypted store before setContentView, because it
        // decides which layout to inflate.
        storePrefs = new SecurePreferences(this, "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        isPurchased = storePrefs.getBoolean("purch", false);
        // Only the layout with ads contains R.id.adView; purchased users never look it up.
        setContentView(isPurchased ? R.layout.activity_detail : R.layout.activity_detail_with_ads);
        if (!isPurchased) {
            MobileAds.initialize(getApplicationContext(), "ADMOB_APP_ID_PLACEHOLDER");
            adView = findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        // The plain "preferences" file holds the temp-image keys that onBackPressed resets.
        sharedPreferences = getSharedPreferences("preferences", MODE_PRIVATE);
        preferencesEditor = sharedPreferences.edit();
        // The content is laid out under the transparent status bar so the picture fills the
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.guillotine_background_dark));
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Intent intent = getIntent();
        authorName = intent.getStringExtra("authorName");
        profileImage = intent.getStringExtra("profileImage");
        referral = intent.getStringExtra("referral");
        thumbSmallImageLink = intent.getStringExtra("thumbSmallImageLink");
        thumbImageLink = intent.getStringExtra("thumbImageLink");
        mediumImageLink = intent.getStringExtra("mediumImageLink");
        largeImageLink = intent.getStringExtra("largeImageLink");
        rawImageLink = intent.getStringExtra("rawImageLink");
        rawImageSize = intent.getLongExtra("rawImageSize", 0);
        // Slides this screen in from the right; onBackPressed plays the reverse when leaving.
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
        progressSpinner = findViewById(R.id.progress_processProgress2);
        RelativeLayout setWallpaperLayout = findViewById(R.id.setWallpaperImageLayout2);
        RelativeLayout downloadLayout = findViewById(R.id.downloadImageLayout2);
        RelativeLayout crystallizeLayout = findViewById(R.id.crystallizeImageLayout2);
        RelativeLayout addToCollectionLayout = findViewById(R.id.addToGalleryImageLayout2);
        RelativeLayout editAndSetLayout = findViewById(R.id.editAndSetImageLayout2);
        RelativeLayout shareLayout = findViewById(R.id.shareImageLayout2);

        swipeArrow.setState(ExpandIconView.LESS, false);
        slidingPanel.addPanelSlideListener(new DetailActivityFinal$12(this));
        // The blur draws parentFrame's content behind the overlay views at radius 8.
        blurView.setupWith(parentFrame).blurAlgorithm(new RenderScriptBlur(this)).blurRadius(8.0F);

        contributorName.setText(authorName);
        websiteReferral.setText(referral);
        Glide.with(this).load(profileImage).placeholder(R.drawable.ic_user_96).centerCrop().into(contributorPicture);
        // The thumbnail shows first; DetailActivityFinal$23 then loads the medium image over it
        Glide.with(this).load(thumbImageLink).dontAnimate().listener(new DetailActivityFinal$23(this)).into(mainPictureSmall);

        setWallpaperLayout.setOnClickListener(new SetWallpaperClickListener(this));
        editAndSetLayout.setOnClickListener(new EditAndSetClickListener(this));
        crystallizeLayout.setOnClickListener(new CrystallizeClickListener(this));
        addToCollectionLayout.setOnClickListener(new AddToCollectionClickListener(this));
        downloadLayout.setOnClickListener(new DownloadClickListener(this));
        MaterialDialog sharingDialog = new MaterialDialog.Builder(this)
                .widgetColor(getResources().getColor(R.color.colorAccent))
                .contentColor(getResources().getColor(R.color.white))
                .content(R.string.fetching_sharable_link)
                .backgroundColor(getResources().getColor(R.color.guillotine_background))
                .progress(true, 0)
                .cancelable(false)
                .build();
        shareLayout.setOnClickListener(new ShareClickListener(this, sharingDialog));
        backIcon.setOnClickListener(new BackClickListener(this));
        mainPicture.setOnClickListener(new DetailActivityFinal$10(this));

        setWallpaperLayout.setOnLongClickListener(new BestQualityHintListener(this));
        editAndSetLayout.setOnLongClickListener(new EditHintListener(this));
        downloadLayout.setOnLongClickListener(new QualityHintListener(this));
        crystallizeLayout.setOnLongClickListener(new CrystallizeHintListener(this));
        shareLayout.setOnLongClickListener(new ShareHintListener(this));
        addToCollectionLayout.setOnLongClickListener(new DetailActivityFinal$2(this));

        // Created last, after all listeners; addToCollection reads it only after a click, once
        // onCreate has finished.
        database = new WallpaperDatabase(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is null for purchased users, so these lifecycle calls are skipped for them.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant handling, including creating the temp files and the denied-for-good dialog, is
        // left to PermissionHelper with this activity.
        PermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }
}
