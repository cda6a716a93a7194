/*
 * Downloads an image on a background thread and publishes percent progress while reading it into
 * memory. It then decodes the image, scales it to the wallpaper manager's desired minimum height,
 * and saves it as PNG twice: over the activity's downloadedFile, and as a new time-named file
 * under WallR/Gallery that is added to the wallpaper database. The activity's
 * collectionOverlayHidden flag is polled during the read to abandon the download, and
 * transitionInProgress is written from both this worker and the main thread. Download and decode
 * failures call reportCollectionFailure unless the task was cancelled. Save failures and running
 * out of memory post $25$3, and success posts $25$2 with the database result.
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

//Download wallpaper
final class DetailActivityFinalSearch$25 extends AsyncTask {

    final DetailActivityFinalSearch activity;

    private String url;

    DetailActivityFinalSearch$25(DetailActivityFinalSearch activity, String imageUrl) {
        this.activity = activity;
        url = imageUrl;
    }

    /**
     * The params are ignored, because the source comes from the constructor, and the method always
     * returns null. All results reach the activity through its fields and posted runnables.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        Bitmap bitmap = null;

        InputStream inputStream = null;

        ByteArrayOutputStream outputStream = null;

        HttpURLConnection connection = null;

        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // getContentLength gives -1 when the server sends no length, so such responses take
            // the failure path. The check also keeps the progress division below from dividing by
            // zero.
            int contentLength = connection.getContentLength();
            if (contentLength <= 0) {
                DetailActivityFinalSearch.reportCollectionFailure(activity, activity.getBaseContext());
                this.activity.transitionInProgress = false;
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The task ends here: nothing is read, saved or recorded.
                this.cancel(true);
                return null;
            }

            // Reads in 8 KB chunks through an 8 KB buffer and collects the whole body in memory
            // before decoding.
            inputStream = new BufferedInputStream(connection.getInputStream(), 1024 * 8);
            outputStream = new ByteArrayOutputStream();
            long total = 0;

            byte data[] = new byte[1024 * 8];
            int bytesRead;
            // After a cancel the streams are closed, so the next read throws and ends up in the
            // catch below
            while ((bytesRead = inputStream.read(data)) != -1) {
                total += bytesRead;
                outputStream.write(data, 0, bytesRead);
                // Once collectionOverlayHidden is set, the download is abandoned: the flag is
                // cleared, the streams are closed and the task is cancelled.
                if (!activity.collectionOverlayHidden) {
                    // total is a long, so total * 100 cannot overflow for large files. For
                    // example, 50,000 of 200,000 bytes gives 50,000 * 100 / 200,000 = 25 percent.
                    this.publishProgress((int)(total * 100 / contentLength));
                } else {
                    this.activity.transitionInProgress = false;
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.cancel(true);
                }
            }
            // Decodes the entire collected buffer at once; a null result is handled after the
            // streams are released.
            bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
        } catch (Throwable e) {

            // On the cancel paths the flag and streams were already handled, so an exception from
            // reading a closed stream is not reported as a failure a second time.
            if (!this.isCancelled()) {

                DetailActivityFinalSearch.reportCollectionFailure(activity, activity.getBaseContext());
                this.activity.transitionInProgress = false;

                this.cancel(true);
            }

        } finally {
            // Runs on every path, including the early return, to release the connection and
            // streams; errors while closing are only printed.
            try {

                if (connection != null) {
                    connection.disconnect();
                }

                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null) {

                    inputStream.close();
                }


            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Download failed, was cancelled or could not be decoded
        if (bitmap == null) {
            // Bytes that are no picture are reported like any other failed download.
            if (!this.isCancelled()) {
                DetailActivityFinalSearch.reportCollectionFailure(activity, activity.getBaseContext());
            }
            return null;
        }
        // Posting through a main-looper Handler runs the UI runnable on the main thread while this
        // worker goes on to scale and save.
        Handler handler = new Handler(activity.getBaseContext().getMainLooper());

        handler.post(new DetailActivityFinalSearch$25$1(this));

        try {


            // Width is held as a double so the aspect ratio is not cut by integer division. For
            // example, a 4000x3000 image with a desired height of 1920 gives 4000 / 3000 * 1920 =
            // 2560.
            double width = bitmap.getWidth();
            double minimumHeight = WallpaperManager.getInstance(activity).getDesiredMinimumHeight();
            int scaledWidth = (int) (width / bitmap.getHeight() * minimumHeight);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
                    WallpaperManager.getInstance(activity.getBaseContext()).getDesiredMinimumHeight(), false);
            // createScaledBitmap may return the source itself when the size already matches, so
            // the source is recycled only when a new bitmap was made.
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }

            // If the folder cannot be made, opening the gallery file below throws
            // FileNotFoundException and the failure runnable is posted.
            String root = Environment.getExternalStorageDirectory().toString();
            File folder = new File(root + File.separator + "WallR" + File.separator + "Gallery");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(activity.downloadedFile);

                // A false return from compress is turned into an IOException so it takes the same
                // failure path as a stream error. PNG is lossless, so the quality value 90 has no
                // effect.
                if (!scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                    stream.close();
                    throw new IOException("The picture could not be written to " + activity.downloadedFile);
                }
                stream.close();


                // tempImage is committed as soon as the temp copy is written, before the gallery
                // copy exists.
                activity.preferencesEditor.putBoolean("tempImage", true);


                activity.preferencesEditor.commit();

                String timeStamp = String.valueOf(System.currentTimeMillis());
                File galleryFile = new File(folder, timeStamp + ".png");
                // Replaces the tempImagePath stored during temp-file setup with the gallery copy's
                // path.
                activity.preferencesEditor.putString("tempImagePath", galleryFile.getPath()).commit();
                stream = new FileOutputStream(galleryFile);
                if (!scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                    stream.close();
                    throw new IOException("The picture could not be written to " + galleryFile);
                }
                stream.close();

                boolean added;

                // The source tag written to the database depends on the crystallised flag, and
                // insertWallpaper's boolean is handed to the result runnable.
                if (activity.crystallised) {


                    added = activity.wallpaperDatabase.insertWallpaper(activity.fullImage, "unsplashCrystallized", galleryFile.getPath());
                } else {
                    added = activity.wallpaperDatabase.insertWallpaper(activity.fullImage, "unsplash", galleryFile.getPath());
                }

                // Cleared before the result is posted, so the result runnable already sees the
                // activity out of the transition state.
                activity.transitionInProgress = false;


                Handler resultHandler = new Handler(activity.getBaseContext().getMainLooper());
                resultHandler.post(new DetailActivityFinalSearch$25$2(this, added));

            } catch (FileNotFoundException e) {
                // FileNotFoundException is an IOException, so both branches do the same thing: log
                // to Crashlytics and post $25$3.
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$25$3(this));
            } catch (IOException e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                new Handler(activity.getBaseContext().getMainLooper()).post(new DetailActivityFinalSearch$25$3(this));
            }

        } catch (OutOfMemoryError e) {
            // Catches running out of memory while scaling or compressing; the decoded source is
            // recycled before $25$3 is posted.
            Handler failureHandler = new Handler(activity.getBaseContext().getMainLooper());

            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (NullPointerException ignored) {

                }
            }

            failureHandler.post(new DetailActivityFinalSearch$25$3(this));

        }


        return null;
    }


    /**
     * Runs on the main thread for each publishProgress call and shows the percentage views and
     * text. transitionInProgress is true only at exactly 100: 99 sets it false, 100 sets it true.
     */
    @Override
    protected final void onProgressUpdate(Object... values) {

        // publishProgress passed a boxed Integer, which this cast unboxes.
        int progress = (int)values[0];

        if (progress == 100) {
            activity.transitionInProgress = true;
        } else {
            activity.transitionInProgress = false;
        }


        activity.progressPercentage.setVisibility(View.VISIBLE);
        activity.loadingTextUnderPercentage.setVisibility(View.VISIBLE);

        activity.progressPercentage.setText(String.valueOf(progress) + "%");


        Log.d("progress", String.valueOf(progress));
    }

}
