/*
 * Downloads the image at imageUrl into memory while publishing percentage progress, then decodes
 * it, scales it to the wallpaper manager's desired height, saves it as a PNG to downloadedFile and
 * applies it as the wallpaper, all in the background. Main-thread work goes through posted
 * runnables: $15$1 swaps the percentage for the finalising spinner after decoding, $15$2 and $15$3
 * hide the overlay and report success, and $15$4 reports an out-of-memory error or a refused
 * wallpaper. Download and decode failures go through reportSetWallpaperFailure instead, and
 * isCancelled checks keep a failed download from being reported twice. The task shares
 * transitionInProgress and setWallpaperOverlayHidden with the activity.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DetailActivityFinalSearch$15 extends AsyncTask {
    private String imageUrl;
    DetailActivityFinalSearch$15(DetailActivityFinalSearch activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    /**
     * Package-visible so the posted runnables can reach the activity through owner.activity.
     */
    final DetailActivityFinalSearch activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Declared before the try so the finally block can release whichever of them was opened.
        HttpURLConnection httpURLConnection = null;
        InputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        Bitmap bitmap = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(this.imageUrl).openConnection();
            httpURLConnection.connect();
            int contentLength = httpURLConnection.getContentLength();
            // A missing or zero Content-Length is reported through reportSetWallpaperFailure and
            // ends the task.
            if (contentLength <= 0) {
                // Without a positive length no percentage can be computed, so the download is
                // abandoned before any of the body is read.
                DetailActivityFinalSearch.reportSetWallpaperFailure(this.activity, this.activity.getBaseContext());
                this.activity.transitionInProgress = false;
                cancel(true);
                return null;
            }
            bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream(), 8192);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long total = 0;
            while (true) {
                int bytesRead = bufferedInputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                total += bytesRead;
                // The whole body is held in memory before decoding, so the memory needed grows
                // with the file size.
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                // When setWallpaperOverlayHidden is set, the streams are closed and the task
                // cancelled. The next read then throws, and the catch ends the download without
                // reporting.
                if (this.activity.setWallpaperOverlayHidden) {
                    this.activity.transitionInProgress = false;
                    try {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                        bufferedInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cancel(true);
                } else {
                    // Example: 409600 of 1638400 bytes gives 100*409600/1638400 = 25. Long
                    // arithmetic keeps 100*total from overflowing on large files.
                    publishProgress((int) ((100 * total) / contentLength));
                }
            }
            // Decoding runs only after the loop hits end of stream, with size() as the length of
            // the collected bytes.
            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
        } catch (Throwable th) {
            // Any failure that is not already cancelled is reported once through
            // reportSetWallpaperFailure.
            if (!isCancelled()) {
                DetailActivityFinalSearch.reportSetWallpaperFailure(this.activity, this.activity.getBaseContext());
                this.activity.transitionInProgress = false;
                cancel(true);
            }
        } finally {
            try {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Download failed, was cancelled or could not be decoded
        if (bitmap == null) {
            // Bytes that are no picture are reported like any other failed download.
            if (!isCancelled()) {
                DetailActivityFinalSearch.reportSetWallpaperFailure(this.activity, this.activity.getBaseContext());
            }
            return null;
        }
        // Posted before scaling so the UI switches to the finalising spinner while the slower
        // scale, save and apply steps run.
        new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$15$1(this));
        try {
            // The width keeps the picture's aspect ratio at the desired height. Example: a
            // 1200x800 picture with a desired minimum height of 1920 gives 1.5 * 1920 = 2880.
            double width = ((double) bitmap.getWidth() / bitmap.getHeight()) * WallpaperManager.getInstance(this.activity).getDesiredMinimumHeight();
            Log.e("Bitmap final Width", String.valueOf(width));
            Log.e("Bitmap Width", String.valueOf(bitmap.getWidth()));
            Log.e("Bitmap Height", String.valueOf(bitmap.getHeight()));
            Log.e("wallpaper manager Heigh", String.valueOf(WallpaperManager.getInstance(this.activity.getBaseContext()).getDesiredMinimumHeight()));
            Log.e("wallpaper manager Width", String.valueOf(WallpaperManager.getInstance(this.activity.getBaseContext()).getDesiredMinimumWidth()));
            // The (int) cast truncates the width, and filter false scales without bilinear
            // filtering.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, WallpaperManager.getInstance(this.activity.getBaseContext()).getDesiredMinimumHeight(), false);
            // createScaledBitmap can return the same object when the size already matches, and
            // recycling it then would destroy the bitmap still needed below.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            // When the WallR folder under external storage is missing, a storage permission
            // request is made; the code then goes on to the save without checking its outcome.
            if (!new File(Environment.getExternalStorageDirectory() + File.separator + "WallR").exists()) {
                StoragePermissionHelper.requestStoragePermission(this.activity);
            }
            try {
                Log.d("onComplete", "5");
                FileOutputStream fileOutputStream = new FileOutputStream(this.activity.downloadedFile);
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                if (!scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                    fileOutputStream.close();
                    throw new IOException("The picture could not be written to " + this.activity.downloadedFile);
                }
                fileOutputStream.close();
                // tempImage is stored only after a successful write, so a failed save leaves the
                // preference unchanged.
                this.activity.preferencesEditor.putBoolean("tempImage", true);
                this.activity.preferencesEditor.commit();
                Log.d("onComplete", "7");
            } catch (FileNotFoundException e) {
                Log.d("Tag", "File not found: " + e.getMessage());
                com.crashlytics.android.Crashlytics.logException(e);
            } catch (IOException e) {
                Log.d("taG", "Error accessing file: " + e.getMessage());
                com.crashlytics.android.Crashlytics.logException(e);
            }
            // Reached whether or not the PNG was saved, because applying uses the in-memory
            // scaledBitmap, not the file.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity.getApplicationContext());
            try {
                wallpaperManager.setBitmap(scaledBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                // A refused wallpaper ends like the failure below, not with the success message.
                new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$15$4(this));
                scaledBitmap.recycle();
                return null;
            }
            // Both runnables run on the main looper in post order, so the overlay is hidden before
            // the success toast appears.
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$15$2(this));
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$15$3(this));
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError from scaling, saving or applying lands here; the decoded bitmap
            // is released before $15$4 reports the failure.
            Handler handler = new Handler(this.activity.getBaseContext().getMainLooper());
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (NullPointerException ex) {
                }
            }
            handler.post(new DetailActivityFinalSearch$15$4(this));
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object[] params) {
        // Each publishProgress call carries a single Integer in params[0].
        int progress = ((Integer) params[0]).intValue();
        // transitionInProgress is true only while the latest value is 100, that is once the full
        // announced length has been read; any lower value clears it again.
        if (progress == 100) {
            this.activity.transitionInProgress = true;
        } else {
            this.activity.transitionInProgress = false;
        }
        this.activity.progressPercentage.setVisibility(View.VISIBLE);
        this.activity.loadingTextUnderPercentage.setVisibility(View.VISIBLE);
        // Example: a value of 25 is shown as "25%".
        this.activity.progressPercentage.setText(String.valueOf(progress) + "%");
        Log.d("progress", String.valueOf(progress));
    }
}
