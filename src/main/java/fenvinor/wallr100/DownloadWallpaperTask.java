/*
 * Downloads one image URL into memory on a background thread and reports percent progress to the
 * detail activity. It then scales the picture to the wallpaper's desired minimum height and writes
 * it twice as PNG: to the activity's downloadedFile and to a timestamped file under WallR/Gallery
 * on external storage. The gallery path goes into preferences and into the activity's database,
 * with a source tag chosen by crystallised. The activity's operationInProgress and
 * collectionOverlayHidden flags are shared with the UI, and hiding the overlay stops the download.
 * Results reach the views through runnables posted to the main looper.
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
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadWallpaperTask extends AsyncTask {
    final DetailActivityFinal activity;
    private String imageUrl;

    DownloadWallpaperTask(DetailActivityFinal activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        InputStream input = null;
        HttpURLConnection connection = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // A missing length (-1) or an empty body (0) ends the task at once as a failure; the
            // percentage below divides by fileLength, so zero would throw.
            if (fileLength <= 0) {
                activity.reportCollectionFailure(activity.getBaseContext());
                activity.operationInProgress = false;
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute.
                cancel(true);
                return null;
            }
            // download the file
            input = new BufferedInputStream(connection.getInputStream(), 8192);
            baos = new ByteArrayOutputStream();

            byte data[] = new byte[8192];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                baos.write(data, 0, count);
                // Hiding the collection overlay abandons the download. The streams are closed and the
                // task cancelled, so the next read throws into the catch below.
                if (!activity.collectionOverlayHidden) {
                    // Example: with fileLength 200000 and total 50000 this publishes 50000 * 100 /
                    // 200000 = 25. total is a long, so total * 100 cannot overflow an int for
                    // large files.
                    publishProgress((int) (total * 100 / fileLength));
                } else {
                    activity.operationInProgress = false;
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        baos.flush();
                        baos.close();
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cancel(true);
                }
            }
            byte[] byteArray = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, baos.size());
        } catch (Throwable e) {
            // Reading a stream closed by the overlay branch throws while the task is already
            // cancelled, so that case stays silent; only errors in a live run are reported as
            // failures.
            if (!isCancelled()) {
                activity.reportCollectionFailure(activity.getBaseContext());
                activity.operationInProgress = false;
                cancel(true);
            }
        } finally {
            // Runs on every path, including the early return and the cancel branch. Resources
            // closed there are closed again here, and any error is printed, not thrown.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // nothing to add after a failed or cancelled download; a body that is no picture is
        // reported like a failed download
        if (bitmap == null) {
            if (!isCancelled()) {
                activity.reportCollectionFailure(activity.getBaseContext());
            }
            return null;
        }
        // Views may only be touched on the main thread: the percentage gives way to the spinner.
        new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$25$1(this));
        try {
            // Keeps the aspect ratio: the new width is width / height * desired height. Example:
            // 4000x3000 with a desired minimum height of 1920 gives 4000 / 3000 * 1920 = 2560, so
            // the result is 2560x1920.
            double width = bitmap.getWidth();
            double desiredMinimumHeight = WallpaperManager.getInstance(activity).getDesiredMinimumHeight();
            double height = bitmap.getHeight();
            width = width / height;
            width = width * desiredMinimumHeight;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) width, WallpaperManager.getInstance(activity.getBaseContext()).getDesiredMinimumHeight(), false);
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // source is recycled only when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            // The folder is created on demand. If it still cannot be written, opening the gallery
            // file throws FileNotFoundException and the error runnable is posted.
            File wallRFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "WallR" + File.separator + "Gallery");
            if (!wallRFolder.exists()) {
                wallRFolder.mkdirs();
            }
            try {
                // A false result from compress is turned into an IOException, so both failure
                // kinds share one error path. PNG is lossless, so the quality value 90 has no
                // effect.
                FileOutputStream out = new FileOutputStream(activity.downloadedFile);
                if (!scaled.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                    out.close();
                    throw new IOException("The picture could not be written to " + activity.downloadedFile);
                }
                out.close();

                // Both preference writes are committed before the gallery copy exists, so they
                // stay set if that copy fails.
                activity.preferencesEditor.putBoolean("tempImage", true);
                activity.preferencesEditor.commit();

                // The current time in milliseconds names the gallery file, and this same path is
                // what the database records.
                String timestamp = String.valueOf(System.currentTimeMillis());
                File galleryFile = new File(wallRFolder, timestamp + ".png");
                activity.preferencesEditor.putString("tempImagePath", galleryFile.getPath()).commit();
                FileOutputStream out2 = new FileOutputStream(galleryFile);
                if (!scaled.compress(Bitmap.CompressFormat.PNG, 90, out2)) {
                    out2.close();
                    throw new IOException("The picture could not be written to " + galleryFile);
                }
                out2.close();
                boolean newImageAdded = false;
                // The tag sets crystallised images apart from plain ones. insertWallpaper's
                // boolean, whether a new entry was added, is handed to the success runnable.
                if (activity.crystallised) {
                    newImageAdded = activity.database.insertWallpaper(activity.largeImageLink, "unsplashCrystallized", galleryFile.getPath());
                } else {
                    newImageAdded = activity.database.insertWallpaper(activity.largeImageLink, "unsplash", galleryFile.getPath());
                }
                // The flag is cleared before the result is posted, so the operation already counts
                // as finished when the runnable runs.
                activity.operationInProgress = false;
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$25$2(this, newImageAdded));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$25$3(this));
            } catch (IOException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinal$25$3(this));
            }
        } catch (OutOfMemoryError e) {
            // Scaling or compressing a large bitmap can exhaust memory. The source is recycled to
            // free it, and the same runnable as for a write error is posted.
            final Handler handler = new Handler(activity.getBaseContext().getMainLooper());
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (NullPointerException e1) {
                //ignored
            }
            handler.post(new DetailActivityFinal$25$3(this));
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        // The value is the Integer passed to publishProgress in doInBackground.
        int progressInPercent = ((Integer) progress[0]);
        // Reaching 100% marks the operation as running through the decoding and saving that
        // follow; any lower value sets the flag to false.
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
