/*
 * Runs a background download-and-render job for DetailActivityFinalSearch. doInBackground streams
 * the bytes at url into memory, decodes them, scales and renders the picture, and saves it to
 * search.downloadedFile. Meanwhile onProgressUpdate mirrors the percent into the activity's labels
 * on the UI thread. After a successful decode, every UI change is handed to the main looper
 * through a Handler as a separate runnable: DetailActivityFinalSearch$21$1 first, and later $21$2,
 * $21$3 or $21$4 depending on the outcome. The task shares the activity's transitionInProgress and
 * crystallizeOverlayHidden flags with other code: it reads crystallizeOverlayHidden on every chunk
 * and sets transitionInProgress false at several exits.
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

/**
 * Downloads the image at url in the background, reports percent progress, scales it to the
 * wallpaper's desired minimum height, renders it as low-poly, writes it to search.downloadedFile
 * and shows it in mainPicture.
 */
final class DetailActivityFinalSearch$21 extends AsyncTask {
    /**
     * Activity whose views, flags, downloadedFile and preferencesEditor are read and written both
     * from the background thread and from onProgressUpdate.
     */
    final DetailActivityFinalSearch search;
    /**
     * Address to download. Inside doInBackground the local URL named url shadows it, so the string
     * is reached there as this.url.
     */
    private String url;

    DetailActivityFinalSearch$21(DetailActivityFinalSearch activity, String url) {
        search = activity;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Bitmap bitmap;
        // These are declared outside the try so that catch and finally can close whatever was
        // opened before a failure; each stays null until its step succeeds.
        InputStream input = null;
        HttpURLConnection connection = null;
        ByteArrayOutputStream outputStream = null;
        bitmap = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            int contentLength = connection.getContentLength();

            // getContentLength returns -1 when the server gives no length; any value of zero or
            // below shows the download failure and ends the task.
            if (contentLength <= 0) {
                DetailActivityFinalSearch.reportCrystallizeFailure(search, search.getBaseContext());
                search.transitionInProgress = false;
                this.cancel(true);
                // Returning inside the try still runs the finally block, so the connection is
                // disconnected on this path too.
                return null;
            }
            // Both the stream and the chunk array use 8192-byte buffers; a read may return fewer
            // bytes, so only bytesRead bytes are copied each time.
            input = new BufferedInputStream(connection.getInputStream(), 8192);
            outputStream = new ByteArrayOutputStream();
            byte[] data = new byte[8192];

            // total is a long so that total * 100 cannot overflow an int on large files; for
            // example, 4096 of 16384 bytes gives 409600 / 16384 = 25 percent.
            long total = 0;
            int bytesRead = 0;
            // The loop ends only by the break at end of stream or by an exception.
            do {
                bytesRead = input.read(data);
                if (bytesRead != -1) {
                    total += bytesRead;
                    outputStream.write(data, 0, bytesRead);
                    // Once search.crystallizeOverlayHidden is set, the download is abandoned: the streams
                    // are closed and the task cancelled, so the next read throws and lands in the
                    // catch below.
                    if (!search.crystallizeOverlayHidden) {
                        // publishProgress boxes the percent as an Integer and delivers it to
                        // onProgressUpdate on the UI thread.
                        publishProgress((int) ((total * 100) / contentLength));
                    } else {
                        search.transitionInProgress = false;
                        try {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            outputStream.flush();
                            outputStream.close();
                            input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.cancel(true);
                    }
                } else {

                    // At end of stream the whole buffer is decoded at once; decodeByteArray
                    // returns null when the bytes are not a format Android can read, which leaves
                    // bitmap null.
                    bitmap = BitmapFactory.decodeByteArray(
                            outputStream.toByteArray(), 0, outputStream.size());
                    break;
                }
            } while (true);

        } catch (Throwable t) {
            // A cancelled task has already cleaned up in the loop, so the exception thrown by
            // reading closed streams is ignored. Any other throwable, including an
            // OutOfMemoryError from decoding, is reported here.
            if (!this.isCancelled()) {
                DetailActivityFinalSearch.reportCrystallizeFailure(search, search.getBaseContext());
                search.transitionInProgress = false;
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.cancel(true);
            }
        } finally {
            // This runs on every exit from the try, including the early return, so it closes the
            // connection and streams even after the catch closed them; exceptions from closing are
            // only printed.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Bytes that are no picture are reported like any other failed download.
        if (bitmap == null && !this.isCancelled()) {
            DetailActivityFinalSearch.reportCrystallizeFailure(search, search.getBaseContext());
        }
        // Nothing to process when the download failed or the data could not be decoded
        if (bitmap != null) {
            // This is posted before the scaling work starts, so DetailActivityFinalSearch$21$1 can
            // run on the UI thread while this thread is still busy.
            Handler uiHandler = new Handler(search.getBaseContext().getMainLooper());
            uiHandler.post(new DetailActivityFinalSearch$21$1(this));
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int desiredHeight = WallpaperManager.getInstance(search).getDesiredMinimumHeight();
                // scaledWidth holds the width that keeps the aspect ratio at the desired height; for
                // example, 1080x1920 with desiredHeight 2160 gives 0.5625 * 2160 = 1215.
                int scaledWidth = (int) (((double) width / height) * desiredHeight);
                // filter is false, so the picture is scaled without bilinear filtering; the target
                // height is queried from WallpaperManager again instead of reusing desiredHeight.
                Bitmap resizedImage = Bitmap.createScaledBitmap(
                        bitmap, scaledWidth, WallpaperManager.getInstance
                                (search.getBaseContext()).getDesiredMinimumHeight(), false);
                // createScaledBitmap can return the same object when the size already matches;
                // recycling it then would free the picture that is about to be rendered.
                if (resizedImage != bitmap) {
                    bitmap.recycle();
                }
                try {
                    Bitmap lowpolyBitmap = LowPoly.generate(resizedImage, 40);
                    // Free space is truncated to whole megabytes, so 7.9 MB counts as 7 and fails
                    // the 8 MB check. In that case nothing is written and no runnable besides
                    // $21$1 is posted.
                    long freeSpaceInMb = Environment.getExternalStorageDirectory()
                            .getFreeSpace() / (1024 * 1024);

                    if(freeSpaceInMb>=8L) {
                        File wallRFolder = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "WallR");
                        // The permission request does not block: the write below goes ahead at
                        // once, and a failing write lands in the catch blocks.
                        if (!wallRFolder.exists()) {
                            StoragePermissionHelper.requestStoragePermission(search);
                        }

                        FileOutputStream output = null;
                        try {
                            // Replaces the earlier contents of search.downloadedFile;
                            // LowPolyEditTask later decodes this same file.
                            output = new FileOutputStream(search.downloadedFile);
                            Log.d("file", "written");
                            // PNG is lossless, so the quality value 90 does not change the output.
                            // A false result is turned into an IOException so that it shares the
                            // failure path below.
                            if (!lowpolyBitmap.compress(Bitmap.CompressFormat.PNG, 90, output)) {
                                output.close();
                                throw new IOException("The picture could not be written to " + search.downloadedFile);
                            }
                            // tempImage is set only after a successful compress, and commit writes
                            // it synchronously.
                            search.preferencesEditor.putBoolean("tempImage", true);
                            search.preferencesEditor.commit();
                            Log.d("inputStream", "generated after lowpoly");
                            output.close();

                        } catch (FileNotFoundException e) {
                            Log.d("Tag", "File not found: " + e.getMessage());
                            com.crashlytics.android.Crashlytics.logException(e);
                            uiHandler.post(new DetailActivityFinalSearch$21$4(this));
                            return null;
                        } catch (IOException e) {
                            Log.d("taG", "Error accessing file: " + e.getMessage());
                            com.crashlytics.android.Crashlytics.logException(e);
                            uiHandler.post(new DetailActivityFinalSearch$21$4(this));
                            return null;
                        }


                        // resizedImage is recycled only after the low-poly bitmap has been
                        // written.
                        resizedImage.recycle();
                        // The flag is set false before DetailActivityFinalSearch$21$2 is posted
                        // with the rendered bitmap.
                        search.transitionInProgress = false;
                        uiHandler = new Handler(search.getBaseContext().getMainLooper());
                        uiHandler.post(new DetailActivityFinalSearch$21$2(this, lowpolyBitmap));

                        Log.d("taG", "inside set3");
                    }
                } catch (Exception e) {
                    // Any Exception from rendering, the storage lookup or the write path outside
                    // the two catches leads to DetailActivityFinalSearch$21$3; if even building
                    // the Handler fails, the error is only logged.
                    try {
                        uiHandler = new Handler(search.getBaseContext().getMainLooper());
                        uiHandler.post(new DetailActivityFinalSearch$21$3(this));
                    } catch (Exception e2) {
                        com.crashlytics.android.Crashlytics.logException(e2);
                    }
                }
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is an Error rather than an Exception, so the inner catch misses
                // it and it arrives here; the decoded bitmap is recycled to free memory before
                // $21$4 is posted.
                Handler failureHandler = new Handler(search.getBaseContext().getMainLooper());
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                    } catch (NullPointerException e2) {
                    }
                }
                failureHandler.post(new DetailActivityFinalSearch$21$4(this));
            }
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // values[0] is the Integer sent by publishProgress. transitionInProgress becomes true only
        // at exactly 100, so it turns true once the last chunk is counted and stays false for
        // every lower value.
        int progress = (int) values[0];
        if (progress == 100) {
            search.transitionInProgress = true;
        } else {
            search.transitionInProgress = false;
        }
        // Both labels are made visible on each update, so they reappear even if other code hid
        // them between chunks.
        search.progressPercentage.setVisibility(View.VISIBLE);
        search.loadingTextUnderPercentage.setVisibility(View.VISIBLE);
        search.progressPercentage.setText(String.valueOf(progress) + "%");

        Log.d("progress", String.valueOf(progress));
    }
}
