/*
 * Downloads the picture at url on a background thread and prepares it for cropping: the bytes are
 * decoded, scaled to the desired minimum wallpaper height at their own aspect ratio, written as
 * PNG over downloadedFile and passed to the UCrop screen. Progress appears as a percentage.
 * Main-thread work is posted as runnables that swap the percentage for a spinner, clear the
 * overlay or report an error. Download failures go to reportEditFailure instead, and
 * editOverlayHidden stops the download midway.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DetailActivityFinal$18 extends AsyncTask<Object, Object, Object> {
    final DetailActivityFinal activity;
    private String url;

    DetailActivityFinal$18(DetailActivityFinal activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // These are declared outside the try so the finally block can close whichever of them got
        // opened.
        HttpURLConnection connection = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            // download the file
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // getContentLength returns -1 when the response carries no length, so such downloads
            // also stop at the check below. The check also keeps the percentage division from
            // dividing by zero.
            final int lengthOfFile = connection.getContentLength();
            // A length of zero or less reports an error, marks the task cancelled and ends it
            // here; the finally below closes the connection.
            if (lengthOfFile <= 0) {
                activity.reportEditFailure(activity.getBaseContext());
                activity.operationInProgress = false;
                cancel(true);
                return null;
            }

            in = new BufferedInputStream(connection.getInputStream(), 8192);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte data[] = new byte[8192];
            long total = 0;
            int count;
            while ((count = in.read(data)) != -1) {
                // total counts the bytes read so far, and the published percentage uses integer
                // division: 4096 of 16384 bytes gives 409600 / 16384 = 25. Because total is a
                // long, total * 100 does not overflow for large files.
                total += count;
                // writing data to byteArrayOutputStream
                byteArrayOutputStream.write(data, 0, count);

                // stop downloading once cancellation is requested
                if (activity.editOverlayHidden) {
                    activity.operationInProgress = false;
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (byteArrayOutputStream != null) {
                            byteArrayOutputStream.flush();
                            byteArrayOutputStream.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Once the stream is closed here, the next in.read throws, which leaves the
                    // loop through the catch below. Because the task is now cancelled, no failure
                    // is reported.
                    cancel(true);
                } else {
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress((int) ((total * 100) / lengthOfFile));
                }
            }

            // An OutOfMemoryError from decoding the whole buffer is caught below like any other
            // failure.
            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());

        } catch (Throwable e) {
            // The Throwable catch also takes errors such as OutOfMemoryError, and a task already
            // cancelled by the overlay branch reports nothing here.
            if (!isCancelled()) {
                activity.reportEditFailure(activity.getBaseContext());
                activity.operationInProgress = false;
                cancel(true);
            }
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // the download failed or was cancelled, or the body is no picture (reported like a failure)
        if (bitmap == null) {
            // The catch above cancels after reporting, so this check keeps that failure from being
            // reported twice.
            if (!isCancelled()) {
                activity.reportEditFailure(activity.getBaseContext());
            }
            return null;
        }

        new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$18$1(this));

        // scale and crop bitmap
        try {
            Bitmap scaledBitmap;

            double scale;

            // This is the width-to-height ratio of the download. For 4000 x 3000 it is 1.333...,
            // and with a desired minimum height of 1920 the scaled width becomes 2560, so the
            // picture fills that height at its own proportions.
            scale = bitmap.getWidth() / (double) bitmap.getHeight();

            double widthAfter = scale * WallpaperManager.getInstance(activity).getDesiredMinimumHeight();

            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) widthAfter,
                    WallpaperManager.getInstance(activity.getBaseContext()).getDesiredMinimumHeight(), false);
            // createScaledBitmap returns the source itself when the size is unchanged, and
            // recycling it then would destroy the picture about to be written.
            if (bitmap != scaledBitmap) {
                bitmap.recycle();
            }
            if (!new File(Environment.getExternalStorageDirectory() + File.separator + "WallR").exists()) {
                PermissionHelper.requestStoragePermission(activity);
            }

            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(activity.downloadedFile);
                // PNG is lossless, so the quality value 90 has no effect. A false return is turned
                // into an IOException so it reaches the same error runnable as a failed open.
                if (!scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)) {
                    outputStream.close();
                    throw new IOException("The picture could not be written to " + activity.downloadedFile);
                }
                outputStream.close();
                activity.preferencesEditor.putBoolean("tempImage", true);
                activity.preferencesEditor.commit();

                activity.inEditMode = true;

                Uri sourceUri = Uri.fromFile(activity.downloadedFile);
                Log.d("got", "uri");
                // The crop screen reads the scaled file and writes to croppedFile, keeping the
                // source aspect ratio and capping the result at the desired minimum wallpaper
                // width and height.
                UCrop.of(sourceUri, Uri.fromFile(activity.croppedFile))
                        .withMaxResultSize(WallpaperManager.getInstance(activity.getBaseContext()).getDesiredMinimumWidth(),
                                WallpaperManager.getInstance(activity.getBaseContext()).getDesiredMinimumHeight())
                        .useSourceImageAspectRatio()
                        .start(activity);
                activity.operationInProgress = false;
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$18$2(this));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$18$3(this));
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$18$3(this));
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while scaling or compressing frees the original bitmap and posts
            // the error runnable.
            Handler handler = new Handler(activity.getBaseContext().getMainLooper());
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (NullPointerException npe) {
                    // Do nothing
                }
            }
            handler.post(new DetailActivityFinal$18$3(this));
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        int progressInPercent = (int) progress[0];
        // operationInProgress is true only at exactly 100, so 99 sets it false. This runs on the
        // main thread while doInBackground may also write the flag.
        if (progressInPercent == 100) {
            activity.operationInProgress = true;
        } else {
            activity.operationInProgress = false;
        }
        activity.progressPercentage.setVisibility(View.VISIBLE);
        activity.loadingTextUnderPercentage.setVisibility(View.VISIBLE);
        activity.progressPercentage.setText(String.valueOf(progressInPercent) + "%");
        Log.d("progress", String.valueOf(progressInPercent));
    }
}
