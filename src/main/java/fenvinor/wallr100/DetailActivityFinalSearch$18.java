/*
 * Downloads the picture at the given address into memory and shows the percentage on the
 * activity's overlay as it goes. It then decodes and scales the picture to the wallpaper height
 * and saves it as a PNG in the activity's download file. Finally it opens the UCrop editor, which
 * writes to the activity's edited file, and clears the overlay. The task shares the activity's
 * transitionInProgress, editOverlayHidden and wallpaperEdited flags, its preferences editor and
 * its views with the activity's UI thread. Failures go to reportEditFailure, except an
 * OutOfMemoryError, which resets the overlay and flags and shows its own toast.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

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

final class DetailActivityFinalSearch$18 extends AsyncTask {
    /**
     * The activity whose views, flags and files this task reads and changes from both its worker
     * thread and the UI thread.
     */
    private final DetailActivityFinalSearch search;
    private String url;


    DetailActivityFinalSearch$18(DetailActivityFinalSearch search, String url) {
        this.search = search;
        this.url = url;
    }

    protected final Object doInBackground(Object[] params) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        Bitmap bitmap;
        try
        {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.connect();
            // HttpURLConnection returns -1 when the server sends no Content-Length, so an unknown
            // length ends up in the failure branch below.
            int contentLength = connection.getContentLength();
            // A length of zero or less gives no size to compute a percentage from, so failure is
            // shown and the task ends.
            if (contentLength <= 0) {
                DetailActivityFinalSearch.reportEditFailure(this.search, this.search.getBaseContext());
                this.search.transitionInProgress = false;
                this.cancel(true);
                return null;
            }
            inputStream = new BufferedInputStream(connection.getInputStream(),
                    8192);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // A long counter together with the 100L factor keeps 100 * total in long arithmetic,
            // so large downloads do not overflow an int.
            long total = 0L;
            for (;;) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                total += bytesRead;
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                // While the overlay is shown, each chunk publishes a percentage. For example, 4096
                // of 8192 bytes gives 100 * 4096 / 8192 = 50.
                if (!this.search.editOverlayHidden) {
                    publishProgress((int) ((100L * total) / contentLength));
                } else {
                    // The overlay was hidden mid-download, so the transfer is abandoned.
                    this.search.transitionInProgress = false;
                    // Closing the streams makes the next read fail, which ends the download
                    try
                    {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                        inputStream.close();
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                    this.cancel(true);
                }
            }
            // The whole buffer is decoded in one call. A null result is handled after the finally
            // block.
            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0,
                    byteArrayOutputStream.size());
        }
        catch (final Throwable throwable)
        {
            // Once the task has been cancelled on purpose, the exception from reading a closed
            // stream is expected and reports nothing.
            if (!this.isCancelled()) {
                DetailActivityFinalSearch.reportEditFailure(this.search, this.search.getBaseContext());
                this.search.transitionInProgress = false;
                this.cancel(true);
            }
            bitmap = null;
        }
        finally
        {
            // Runs on every path and closes whatever was opened. Any exception while closing is
            // only printed.
            try
            {
                if (connection != null) {
                    connection.disconnect();
                }
                if (byteArrayOutputStream != null)
                {
                     byteArrayOutputStream.flush();
                     byteArrayOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
        // Download failed, was cancelled or could not be decoded
        if (bitmap == null) {
            // Bytes that are no picture are reported like any other failed download.
            if (!this.isCancelled()) {
                DetailActivityFinalSearch.reportEditFailure(this.search, this.search.getBaseContext());
            }
            return null;
        }
        // Replacing the percentage text with the
        // spinner and the opening-editor message; posted because views may only be touched on the
        // UI thread.
        new Handler(this.search.getBaseContext().getMainLooper()).post(new Runnable() {
            public final void run() {
                final Animation textAnimation = AnimationUtils.loadAnimation(DetailActivityFinalSearch$18.this.search, R.anim.text_slide_in_up);
                textAnimation.setFillAfter(true);
                Log.d("got", "bitmap");
                DetailActivityFinalSearch$18.this.search.progressPercentage.startAnimation(textAnimation);
                DetailActivityFinalSearch$18.this.search.loadingTextUnderPercentage.startAnimation(textAnimation);
                textAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationEnd(Animation animation) {
                        // The task may have ended and hidden the overlay before the slide
                        // finished; then the spinner and its label stay hidden.
                        if (DetailActivityFinalSearch$18.this.search.blurView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        DetailActivityFinalSearch$18.this.search.progressPercentage.setVisibility(View.GONE);
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderPercentage.setVisibility(View.GONE);
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderPercentage.setText("");
                        DetailActivityFinalSearch$18.this.search.progressPercentage.setText("");
                        DetailActivityFinalSearch$18.this.search.progressSpinner.setVisibility(View.VISIBLE);
                        Animation dismissAnimation = AnimationUtils.loadAnimation(DetailActivityFinalSearch$18.this.search, R.anim.text_slide_out_down);
                        dismissAnimation.setFillAfter(true);
                        DetailActivityFinalSearch$18.this.search.progressSpinner.startAnimation(dismissAnimation);
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderSpinkit.startAnimation(dismissAnimation);
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderSpinkit.setText(R.string.opening_editing_tool_now);
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderSpinkit.startAnimation(dismissAnimation);
                    }

                    public final void onAnimationRepeat(Animation animation) {
                    }

                    public final void onAnimationStart(Animation animation) {
                    }
                });
            }
        });

        // Decoding is already done, but scaling can still run out of memory. The outer catch turns
        // that into an overlay reset instead of a crash.
        try {
            final double width = bitmap.getWidth();
            // The target height is the wallpaper's desired minimum height, and the width keeps the
            // source aspect ratio. For example, a 1920x1080 picture with a desired height of 1920
            // gives 1920 / 1080 * 1920 = 3413.3, which truncates to 3413.
            final double wallHeight = WallpaperManager.getInstance(DetailActivityFinalSearch$18.this.search)
                    .getDesiredMinimumHeight();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (width / bitmap.getHeight() * wallHeight),
                    WallpaperManager.getInstance(DetailActivityFinalSearch$18.this.search.getBaseContext())
                    .getDesiredMinimumHeight(), false);
            // createScaledBitmap can hand back the source bitmap itself when no scaling is needed,
            // so the source is recycled only when a new bitmap was made.
            if (bitmap != scaledBitmap)
            {
                bitmap.recycle();
            }
            // If the WallR folder is missing, storage permission is requested. The write below
            // still goes ahead right away, without waiting for the answer.
            if (!new File(
                    Environment.getExternalStorageDirectory() + File.separator + "WallR")
                    .exists())
            {
                StoragePermissionHelper.requestStoragePermission(search);
            }
            try
            {
                FileOutputStream output = new FileOutputStream(search.downloadedFile);
                // For PNG, Bitmap.compress ignores the quality value. A false return is turned
                // into an IOException so it reaches the failure handlers below.
                if (!scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, output)) {
                    output.close();
                    throw new IOException("The picture could not be written to " + search.downloadedFile);
                }
                output.close();
                // Records in preferences that a temporary image now exists on disk.
                search.preferencesEditor.putBoolean("tempImage", true);
                search.preferencesEditor.commit();
                search.wallpaperEdited = true;
                Uri uri = Uri.fromFile(search.downloadedFile);
                Log.d("got", "uri");
                // The editor reads the saved PNG and writes to the edited file. Its output is
                // capped at the wallpaper's desired minimum size and keeps the source aspect
                // ratio. It is started on the activity, which receives the result.
                UCrop.of(uri, Uri.fromFile(search.editedFile))
                        .withMaxResultSize(
                                WallpaperManager.getInstance(DetailActivityFinalSearch$18.this.search.getBaseContext())
                                        .getDesiredMinimumWidth(),
                                WallpaperManager.getInstance(DetailActivityFinalSearch$18.this.search.getBaseContext())
                                        .getDesiredMinimumHeight()).useSourceImageAspectRatio()
                        .start(DetailActivityFinalSearch$18.this.search);
                DetailActivityFinalSearch$18.this.search.transitionInProgress = false;
                if (scaledBitmap != null)
                {
                    // The picture is already on disk, so the scaled copy is freed.
                    scaledBitmap.recycle();
                }
                // Hides the whole overlay on the UI thread once the editor has been launched.
                new Handler(DetailActivityFinalSearch$18.this.search.getBaseContext().getMainLooper()).post(new Runnable() {
                    public final void run() {
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderPercentage.setText("");
                        DetailActivityFinalSearch$18.this.search.progressPercentage.setText("");
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderPercentage.setVisibility(View.GONE);
                        DetailActivityFinalSearch$18.this.search.progressPercentage.setVisibility(View.GONE);
                        DetailActivityFinalSearch$18.this.search.progressSpinner.setVisibility(View.GONE);
                        DetailActivityFinalSearch$18.this.search.loadingTextUnderSpinkit.setVisibility(View.GONE);
                        DetailActivityFinalSearch$18.this.search.blurView.setVisibility(View.GONE);
                    }
                });
            }
            catch (FileNotFoundException e)
            {
                // The download file could not be opened for writing.
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                DetailActivityFinalSearch.reportEditFailure(this.search, this.search.getBaseContext());
            }
            catch (IOException e)
            {
                // Covers both a failed write or close and the IOException raised above when
                // compress returns false.
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
                DetailActivityFinalSearch.reportEditFailure(this.search, this.search.getBaseContext());
            }
        }
        catch (OutOfMemoryError e)
        {
            // Out of memory during scaling. Whatever bitmap is still held is freed, and the
            // overlay and flags are reset on the UI thread.
            Handler handler = new Handler(search.getBaseContext().getMainLooper());
            if (bitmap != null)
            {
                try
                {
                    bitmap.recycle();
                }
                catch (NullPointerException ignored)
                {
                }
            }
            handler.post(new Runnable() {
                public final void run() {
                    search.progressSpinner.setVisibility(View.GONE);
                    search.loadingTextUnderSpinkit.setVisibility(View.GONE);
                    search.blurView.setVisibility(View.GONE);
                    search.wallpaperEdited = false;
                    search.transitionInProgress = false;
                    try
                    {
                        ToastHelper.error(search.getBaseContext(), "Oops something went wrong",
                                Toast.LENGTH_SHORT, true).show();
                    }
                    catch (NullPointerException exception)
                    {
                        com.crashlytics.android.Crashlytics.logException(exception);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Runs on the UI thread with each percentage published by doInBackground.
     */
    protected final void onProgressUpdate(Object[] params) {
        int progress = ((Integer) params[0]).intValue();
        // transitionInProgress is true only while the percentage stands at exactly 100. Any lower
        // value clears it.
        if (progress == 100)
        {
            this.search.transitionInProgress = true;
        }
        else
        {
            this.search.transitionInProgress = false;
        }
        search.progressPercentage.setVisibility(View.VISIBLE);
        search.loadingTextUnderPercentage.setVisibility(View.VISIBLE);
        search.progressPercentage.setText(String.valueOf(progress) + '%');
        Log.d("progress", String.valueOf(progress));
    }
}
