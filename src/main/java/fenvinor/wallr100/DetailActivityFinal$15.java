/*
 * Downloads an image from a URL on a background thread and sets it as the wallpaper.
 * doInBackground reads the whole body into memory while publishing percent progress and stops
 * early once the activity's setWallpaperOverlayHidden flag is set. It then decodes the bytes,
 * scales the result to the wallpaper's desired minimum height, saves it as PNG over downloadedFile
 * and passes it to WallpaperManager. Failures before decoding go through reportSetWallpaperFailure
 * and cancel the task, while failures after decoding post DetailActivityFinal$15$4. On success it
 * posts the slide animation ($15$1), the overlay hide ($15$2) and the success step ($15$3) to the
 * main looper, in that order.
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

final class DetailActivityFinal$15 extends AsyncTask {
    /**
     * Package-private so the posted runnables and the animation listener can reach the activity.
     */
    final DetailActivityFinal activity; 
    private String url;

    DetailActivityFinal$15(DetailActivityFinal activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object[] paramsUnused) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(this.url).openConnection();

            conn.connect();
            int fileLength = conn.getContentLength();
            // A missing (-1) or zero Content-Length reports an error, cancels the task and ends
            // it here; the finally below closes the connection.
            if (fileLength <= 0) {
                DetailActivityFinal.reportSetWallpaperFailure(this.activity, this.activity.getBaseContext());
                this.activity.operationInProgress = false;
                cancel(true);
                return null;
            }
            is = new BufferedInputStream(conn.getInputStream(), 8192);
            out = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int count;
            long total = 0;
            while (true) {
                count = is.read(data);
                if (count == -1) {
                    break;
                }
                total += count;
                out.write(data, 0, count);
                // The overlay flag is checked after every chunk. Once it is set, the task clears
                // operationInProgress, closes the connection and both streams and cancels itself.
                // The next read on the closed stream throws an IOException, which ends the loop
                // through the catch below.
                if (this.activity.setWallpaperOverlayHidden) {
                    this.activity.operationInProgress = false;
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cancel(true);
                } else {
                    // Percent of Content-Length read so far, in long arithmetic: 50000 of 200000
                    // bytes gives 100*50000/200000 = 25. A body longer than the stated length
                    // pushes the value past 100.
                    publishProgress((int) ((100 * total) / fileLength));
                }
            }

            byte[] bytes = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable th) {
            // After the overlay stop the task is already cancelled, so no failure is reported for
            // the exception that the closed stream raises.
            if (!isCancelled()) {
                DetailActivityFinal.reportSetWallpaperFailure(this.activity, this.activity.getBaseContext());
                this.activity.operationInProgress = false;
                cancel(true);
            }
            // the download failed or was stopped, so there is no image to set
            return null;
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // a body that is no picture decodes to null: reported like a failed download
        if (bitmap == null) {
            if (!isCancelled()) {
                DetailActivityFinal.reportSetWallpaperFailure(this.activity, this.activity.getBaseContext());
            }
            return null;
        }
        // Runs on the main looper while this thread goes on scaling and saving.
        new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$15$1(this));
        try {
            double width = bitmap.getWidth();
            double desiredHeight = WallpaperManager.getInstance(this.activity).getDesiredMinimumHeight();
            // Keeps the aspect ratio at the desired height. A 1200x800 picture with a desired
            // minimum height of 1920 gives 1200/800*1920 = 2880 pixels wide, and the cast to int
            // drops any fraction.
            double finalWidth = width / bitmap.getHeight() * desiredHeight;
            Log.e("Bitmap final Width", String.valueOf(finalWidth));
            Log.e("Bitmap Width", String.valueOf(bitmap.getWidth()));
            Log.e("Bitmap Height", String.valueOf(bitmap.getHeight()));
            Log.e("wallpaper manager Heigh", String.valueOf(WallpaperManager.getInstance(this.activity.getBaseContext()).getDesiredMinimumHeight()));
            Log.e("wallpaper manager Width", String.valueOf(WallpaperManager.getInstance(this.activity.getBaseContext()).getDesiredMinimumWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) finalWidth, WallpaperManager.getInstance(this.activity.getBaseContext()).getDesiredMinimumHeight(), false);
            // createScaledBitmap can hand back the same object when no scaling is needed, so the
            // original is recycled only when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            // Permission is asked for when the WallR folder is missing, and the code goes on to
            // the save right after the call returns.
            if (!new File(Environment.getExternalStorageDirectory() + File.separator + "WallR").exists()) {
                PermissionHelper.requestStoragePermission(this.activity);
            }
            try {
                Log.d("onComplete", "5");
                FileOutputStream fileOutputStream = new FileOutputStream(this.activity.downloadedFile);
                if (!scaled.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                    fileOutputStream.close();
                    throw new IOException("The picture could not be written to " + this.activity.downloadedFile);
                }
                fileOutputStream.close();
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
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity.getApplicationContext());
            try {
                wallpaperManager.setBitmap(scaled);
            } catch (IOException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                // the wallpaper was not set: the failure step instead of the success steps
                new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$15$4(this));
                return null;
            }

            // The overlay is hidden first, then the success step runs.
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$15$2(this));
            new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$15$3(this));
            // The scaled bitmap is no longer needed once setBitmap has returned.
            if (scaled != null) {
                scaled.recycle();
                return null;
            }
            return null;
        } catch (OutOfMemoryError oom) {
            Runnable failure = new DetailActivityFinal$15$4(this);
            Handler handler = new Handler(this.activity.getBaseContext().getMainLooper());
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (NullPointerException npe) {
                    handler.post(failure);
                    return null;
                }
            }
            handler.post(failure);
            return null;
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // publishProgress boxed the int, so values[0] is an Integer.
        int progress = (Integer) values[0];
        // operationInProgress follows the percentage: 99 sets it to false and 100 sets it to true,
        // so every update below 100 leaves it false.
        if (progress == 100) {
            this.activity.operationInProgress = true;
        } else {
            this.activity.operationInProgress = false;
        }
        this.activity.progressPercentage.setVisibility(View.VISIBLE);
        this.activity.loadingTextUnderPercentage.setVisibility(View.VISIBLE);
        this.activity.progressPercentage.setText(String.valueOf(progress) + "%");
        Log.d("progress", String.valueOf(progress));
    }
}
