/*
 * Runs in the background with transitionInProgress held true, writing one bitmap twice as PNG; the
 * quality value 90 has no effect because PNG is lossless. The outcome is reported by posting a
 * Runnable to the main looper. Both the success and the error Runnable call hideOverlay first,
 * then show either a long info toast with the saved path or a short error toast.
 * transitionInProgress is cleared on the worker thread right after posting, so it can already be
 * false before the posted Runnable runs.
 */
package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the crystallized bitmap: first to activity.downloadedFile (then tempImage is committed),
 * then as a timestamped PNG in the WallR folder, and tells where it went.
 */
final class DetailActivityFinalSearch$13 extends AsyncTask {
    final DetailActivityFinalSearch activity;
    private Bitmap bitmap;

    DetailActivityFinalSearch$13(DetailActivityFinalSearch search, Bitmap bitmap) {
        this.activity = search;
        this.bitmap = bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.activity.transitionInProgress = true;
        File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WallR" + File.separator);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Toasts and view changes must happen on the main thread, so both outcomes are posted
        // through this handler.
        Handler handler = new Handler(this.activity.getBaseContext().getMainLooper());
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.activity.downloadedFile);
            if (!this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                fileOutputStream.close();
                throw new IOException("The picture could not be written to " + this.activity.downloadedFile);
            }
            fileOutputStream.close();
            // The flag is committed before the second copy is tried, so it stays true even when
            // the gallery copy then fails and the error toast appears.
            this.activity.preferencesEditor.putBoolean("tempImage", true);
            this.activity.preferencesEditor.commit();
            // The current time in milliseconds names the copy, so successive saves get distinct
            // files unless two land in the same millisecond.
            final File downloadedImageFile = new File(downloadDir, System.currentTimeMillis() + ".png");
            FileOutputStream copyOutputStream = new FileOutputStream(downloadedImageFile);
            if (!this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, copyOutputStream)) {
                copyOutputStream.close();
                throw new IOException("The picture could not be written to " + downloadedImageFile);
            }
            copyOutputStream.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideOverlay();
                    ToastHelper.info(activity.getBaseContext(), activity.getString(R.string.the_crystallized_wallpaper_has_been_downloaded_at) + " " + downloadedImageFile.getPath(), Toast.LENGTH_LONG, true).show();
                }
            });
        } catch (Exception e) {
            // Every failure from either write lands here, including a compress that returns false.
            // If mkdirs could not create the WallR folder, the failed open of the timestamped file
            // also ends here.
            com.crashlytics.android.Crashlytics.logException(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideOverlay();
                    ToastHelper.error(activity.getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                }
            });
        }
        this.activity.transitionInProgress = false;
        return null;
    }

    /** Same end state after success and failure: the overlay is gone and the edit is kept. */
    private void hideOverlay() {
        this.activity.progressSpinner.setVisibility(View.GONE);
        this.activity.loadingTextUnderSpinkit.setVisibility(View.GONE);
        this.activity.blurView.setVisibility(View.GONE);
        this.activity.wallpaperEdited = true;
    }
}
