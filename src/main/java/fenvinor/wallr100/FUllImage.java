/*
 * Full-screen image viewer that reads the URLLarge and URLMedium extras and shows the image in a
 * zoomable PhotoView. If preferences hold a temporary image flag and path, it loads that local
 * file in one step. Otherwise it loads the thumbnail first and then the full image, through the
 * two chained Glide listeners. Tapping the photo toggles the system bars. The fullscreen field
 * records which state is current, and hideSystemUi and showSystemUi both switch the window flags
 * and update it. The spinner and back icon are package-private so those listener classes can
 * update them.
 */
package fenvinor.wallr100;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FUllImage extends AppCompatActivity {
    /**
     * Made visible by the load listeners once an image is ready; tapping it leaves the screen
     * through onBackPressed.
     */
    ImageView backIcon;
    /**
     * Shown at the start of onCreate; each success and failure path of the load listeners hides it
     * again.
     */
    SpinKitView loadingSpinner;
    /**
     * Read by toggleSystemUi. It becomes true in the Lollipop-and-later setup and in hideSystemUi,
     * and false in showSystemUi; before Lollipop it starts false.
     */
    private boolean fullscreen;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Set only when a URLLarge extra is present; it holds the stored "tempImage" preference.
     */
    private Boolean tempImage;

    /**
     * Photo taps come in on the UI thread, so the runOnUiThread inside each branch runs
     * immediately and flips fullscreen before the next tap.
     */
    public final void toggleSystemUi() {
        if (this.fullscreen) {
            showSystemUi();
        } else {
            hideSystemUi();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finishing so the viewer slides out to the right while the screen below
        // stays still.
        overridePendingTransition(R.anim.no_change, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If setting FLAG_SECURE throws, the exception is swallowed and the viewer opens without
        // it.
        try {
            // FLAG_SECURE: blocks screenshots of the wallpaper
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
        }
        Log.e("fullimage", "1");
        setContentView(R.layout.activity_full_image);
        Log.e("fullimage", "2");
        // Before Lollipop, no immersive mode or visibility listener is set up, so the first tap
        // takes the hide branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("fullimage", "3");
            try {
                Log.e("fullimage", "4");
                // immersive sticky fullscreen
                getWindow().getDecorView().setSystemUiVisibility(7942);
                this.fullscreen =true;
                Log.e("fullimage", "5");
                // This listener re-syncs the fullscreen flag when the system changes bar
                // visibility.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new FUllImage$7(this));
                Log.e("fullimage", "6");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(Color.TRANSPARENT);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                    Log.e("fullimage", "7");
                }
            } catch (Exception e2) {
                com.crashlytics.android.Crashlytics.logException(e2);
                Log.e("fullimage", "8");
            }
        }
        // Enter animation: the viewer slides in from the right over a screen that does not move.
        overridePendingTransition(R.anim.slide_from_right, R.anim.no_change);
        this.preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
        Log.e("fullimage", "9");
        this.loadingSpinner = findViewById(R.id.spin_kit_full_image);
        // The spinner stays up until one of the load listeners hides it.
        this.loadingSpinner.setVisibility(View.VISIBLE);
        findViewById(R.id.rootFrameLayout);
        this.backIcon = findViewById(R.id.backIcon);
        Log.e("fullimage", "10");
        PhotoView photoView = findViewById(R.id.photoFullSize);
        final ImageView thumbView = findViewById(R.id.photoThumbSize);
        Log.e("fullimage", "11");
        Intent intent = getIntent();
        // URLLarge feeds the full-size stage and URLMedium the thumbnail stage.
        String imageURLLarge = intent.getStringExtra("URLLarge");
        String imageURLThumb = intent.getStringExtra("URLMedium");
        Log.e("fullimagelarge", String.valueOf(imageURLLarge));
        Log.e("fullimagethumb", String.valueOf(imageURLThumb));
        Log.e("fullimage", "12");
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public final void onPhotoTap(View view, float x, float y) {
                toggleSystemUi();
            }
        });
        // With PhotoView's double tap, the zoom steps from fit to 3x, then to 5x, then back to
        // fit.
        photoView.setMaximumScale(5.0f);
        photoView.setMediumScale(3.0f);
        // Without URLLarge, no load is started at all, even when a temporary image is stored.
        if (imageURLLarge != null) {
            this.tempImage = this.preferences.getBoolean("tempImage", false);
            Log.d("tempImage", String.valueOf(this.tempImage));
            String selectedImagePath = this.preferences.getString("tempImagePath", " ");
            // The single-space default stands for "no path"; with tempImage true and a real path,
            // for example "/x/y.jpg", the local file is shown instead of the URLs.
            if (this.tempImage && !selectedImagePath.equalsIgnoreCase(" ")) {
                Log.e("fullimagelarge", imageURLLarge);
                Log.e("fullimagethumb", String.valueOf(imageURLThumb));
                File file = new File(selectedImagePath);
                // The local file loads in one step with no thumbnail stage. DiskCacheStrategy.NONE
                // keeps it out of Glide's disk cache.
                Glide.with(this).load(file).listener(new RequestListener<File, GlideDrawable>() {
                    private boolean showLoadError() {
                        try {
                            Log.e("fullimage", "13");
                            ToastHelper.plain(getBaseContext(), "Oops Something went wrong", Toast.LENGTH_LONG).show();
                            // Clearing the flag on failure means the next open goes back to
                            // loading from the URLs.
                            preferencesEditor.putBoolean("tempImage", false).commit();
                        } catch (NullPointerException e) {
                            com.crashlytics.android.Crashlytics.logException(e);
                        }
                        loadingSpinner.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public final boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return showLoadError();
                    }

                    @Override
                    public final boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("resource", "ready");
                        Log.e("fullimage", "14");
                        backIcon.setVisibility(View.VISIBLE);
                        // The thumbnail is hidden at once here, with no crossfade, since it was
                        // never loaded on this path.
                        thumbView.setVisibility(View.GONE);
                        loadingSpinner.setVisibility(View.GONE);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.NONE).into(photoView);
            } else {
                // The thumbnail's original download is kept in the disk cache and decoded for an
                // 880×950 target. dontAnimate shows it with no transition.
                Glide.with(this).load(imageURLThumb).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().override(880, 950)
                        .listener(new FUllImage$3(this, imageURLLarge, thumbView, photoView)).into(thumbView);
            }
        }
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts to the UI thread, then replaces the visibility listener with one that only logs,
     * applies the immersive flags and records fullscreen as true.
     */
    final void hideSystemUi() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public final void onSystemUiVisibilityChange(int visibility) {
                        Log.wtf("FUllImage Activity", "ui changed: " + visibility);
                    }
                });
                getWindow().getDecorView().setSystemUiVisibility(7942);
                fullscreen = true;
            }
        });
    }

    /**
     * Posts to the UI thread, restores the visible-bar layout flags, makes both bars transparent
     * again on Lollipop and later, and records fullscreen as false.
     */
    final void showSystemUi() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // stable layout behind transparent system bars
                getWindow().getDecorView().setSystemUiVisibility(1792);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(Color.TRANSPARENT);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                fullscreen = false;
            }
        });
    }
}
