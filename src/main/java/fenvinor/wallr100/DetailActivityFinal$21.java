/*
 * Downloads the image at url on a background thread, shows the download percentage on the
 * activity's overlay, decodes the bytes, scales the bitmap to the wallpaper's desired minimum
 * height, converts it with LowPoly.generate and writes the result as a PNG over the activity's
 * downloadedFile. The activity's crystallizeOverlayHidden flag is polled during the download and
 * aborts it once set. Both doInBackground and onProgressUpdate change the activity's
 * operationInProgress flag. Outcomes reach the screen through reportCrystallizeFailure and through
 * runnables posted to the main looper, because views may only be changed on the main thread.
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

import com.uniquestudio.lowpoly.LowPoly;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DetailActivityFinal$21
        extends AsyncTask {

    /**
     * Activity whose views and flags this task reads and writes; its base context also supplies
     * the main looper for every Handler built here.
     */
    final DetailActivityFinal activity;
    /**
     * Image address, set once in the constructor and opened in doInBackground.
     */
    private String url;

    DetailActivityFinal$21(DetailActivityFinal activity,String imageUrl) {

        this.activity = activity;
        url = imageUrl;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        Bitmap bitmap = null;
        try {
            // A failure to open or connect is thrown into the catch below, which reports it
            // because the task is not cancelled yet.
            httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            httpURLConnection.connect();
            int contentLength = httpURLConnection.getContentLength();
            // A length of 0 or less means the server sent no usable size. The error is reported,
            // the task cancelled and ended here; the finally below closes the connection.
            if (contentLength <= 0) {
                DetailActivityFinal.reportCrystallizeFailure(this.activity, this.activity.getBaseContext());
                this.activity.operationInProgress = false;
                this.cancel(true);
                return null;
            }
            inputStream = new BufferedInputStream(httpURLConnection.getInputStream(), 8192);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // A long keeps the running total exact for large downloads before it is multiplied by
            // 100.
            long totalRead = 0L;
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                totalRead += read;
                byteArrayOutputStream.write(buffer, 0, read);
                // The flag is checked after every chunk of at most 8192 bytes, so hiding the
                // overlay stops the download within one more read.
                if (!this.activity.crystallizeOverlayHidden) {
                    // 100L makes the product a long, so it cannot overflow int; for example 50,000
                    // of 200,000 bytes gives 100 * 50000 / 200000 = 25.
                    this.publishProgress((int)(100L * totalRead / contentLength));
                    continue;
                }
                // Abort path: after the streams are closed and the task cancelled, the next read
                // throws, the catch below skips reporting because isCancelled is true, bitmap
                // stays null, and the method returns null at the bitmap check without a message.
                this.activity.operationInProgress = false;
                // The loop is left through the failing read on the closed stream
                try {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                    inputStream.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                this.cancel(true);
            }
            // decodeByteArray returns null for bytes that are no picture, and that null is handled
            // after the finally.
            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
        }
        catch (Throwable throwable) {
            // A cancelled task was stopped on purpose by the abort path, so only unexpected
            // failures are reported here.
            if (!this.isCancelled()) {
                DetailActivityFinal.reportCrystallizeFailure(this.activity, this.activity.getBaseContext());
                this.activity.operationInProgress = false;
                try {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                this.cancel(true);
            }
        }
        finally {
            // Runs on every path, including the early return for a missing length, so the
            // connection and streams are released there too.
            try {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // nothing to crystallize after a failed or cancelled download; a body that is no picture is
        // reported like a failed download
        if (bitmap == null) {
            if (!this.isCancelled()) {
                DetailActivityFinal.reportCrystallizeFailure(this.activity, this.activity.getBaseContext());
            }
            return null;
        }
        // Posted before the scaling and LowPoly work below, so it runs on the main thread while
        // that work goes on.
        new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$21$1(this));
        try {
            double width = bitmap.getWidth();
            double desiredHeight = WallpaperManager.getInstance(this.activity).getDesiredMinimumHeight();
            // The width is scaled by the same factor as the height, keeping the aspect ratio: a
            // 1920x1080 picture with a desired height of 1920 becomes 1920 / 1080 * 1920 = 3413
            // wide after the int cast, and 1920 high.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(width / bitmap.getHeight() * desiredHeight),
                    WallpaperManager.getInstance(this.activity.getBaseContext()).getDesiredMinimumHeight(), false);
            // createScaledBitmap may return the source itself when the size is unchanged;
            // recycling it then would free the bitmap still in use.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            try {
                // Exceptions from here to the end of this block go to the catch below, but an
                // OutOfMemoryError is no Exception and reaches the outer catch instead.
                Bitmap lowPolyBitmap = LowPoly.generate(scaledBitmap, 40);
                // Only continue with at least 8 MB of free storage
                if (Environment.getExternalStorageDirectory().getFreeSpace() / 1048576L >= 8L) {
                    if (!new File(Environment.getExternalStorageDirectory() + File.separator + "WallR").exists()) {
                        PermissionHelper.requestStoragePermission(activity);
                    }
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(this.activity.downloadedFile);
                        Log.d("file", "written");
                        // PNG is lossless, so the quality of 90 is ignored; a false result is
                        // turned into an IOException so it ends in the same handler as other write
                        // errors.
                        if (!lowPolyBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                            fileOutputStream.close();
                            throw new IOException("The picture could not be written to " + this.activity.downloadedFile);
                        }
                        // tempImage is set only after the whole PNG was written; commit stores the
                        // preference synchronously.
                        this.activity.preferencesEditor.putBoolean("tempImage", true);
                        this.activity.preferencesEditor.commit();
                        Log.d("inputStream", "generated after lowpoly");
                        fileOutputStream.close();
                    }
                    catch (FileNotFoundException e) {
                        Log.d("Tag", "File not found: " + e.getMessage());
                        com.crashlytics.android.Crashlytics.logException(e);
                        new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$21$3(this));
                        return null;
                    }
                    catch (IOException e) {
                        Log.d("taG", "Error accessing file: " + e.getMessage());
                        com.crashlytics.android.Crashlytics.logException(e);
                        new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$21$3(this));
                        return null;
                    }
                    scaledBitmap.recycle();
                    this.activity.operationInProgress = false;
                    // The LowPoly result is handed to DetailActivityFinal$21$2 on the main thread
                    // and is not recycled here.
                    new Handler(this.activity.getBaseContext().getMainLooper())
                            .post(new DetailActivityFinal$21$2(this, lowPolyBitmap));
                    Log.d("taG", "inside set3");
                } else {
                    // Too little space: the LowPoly result is dropped without being written and
                    // DetailActivityFinal$21$4 is posted.
                    new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$21$4(this));
                }
            }
            catch (Exception e) {
                // The post is wrapped so that a failure while posting is only logged to
                // Crashlytics instead of ending the task with an exception.
                try {
                    new Handler(this.activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$21$3(this));
                }
                catch (Exception e1) {
                    com.crashlytics.android.Crashlytics.logException(e1);
                }
            }
        }
        catch (OutOfMemoryError e) {
            Handler handler = new Handler(this.activity.getBaseContext().getMainLooper());
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                }
                catch (NullPointerException ignored) {
                }
            }
            handler.post(new DetailActivityFinal$21$4(this));
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object[] params) {
        // The value is the percentage computed in doInBackground, boxed as an Integer.
        int progress = (Integer)params[0];
        // operationInProgress is true only at exactly 100 percent and false for every lower value.
        if (progress == 100) {
            this.activity.operationInProgress = true;
        } else {
            this.activity.operationInProgress = false;
        }
        // Both progress texts are shown on every update.
        this.activity.progressPercentage.setVisibility(View.VISIBLE);
        this.activity.loadingTextUnderPercentage.setVisibility(View.VISIBLE);
        this.activity.progressPercentage.setText(String.valueOf(progress) + "%");
        Log.d("progress", String.valueOf(progress));
    }
}
