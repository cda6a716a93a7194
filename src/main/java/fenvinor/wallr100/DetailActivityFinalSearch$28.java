/*
 * Hands a wallpaper download to the system DownloadManager from a background thread after checking
 * free external storage. The quality picks the source: Super High uses the activity's rawImage,
 * anything else uses fullImage. Either way the file goes to a time-named .webp in WallR. After
 * enqueueing, a started toast is posted and a completion receiver keyed to the returned id is
 * registered. The High path also queries the download's status and may post a second started
 * toast, using the activity's downloadToastPending flag. Failures post error toasts and are logged
 * to Crashlytics.
 */
package fenvinor.wallr100;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

final class DetailActivityFinalSearch$28 extends AsyncTask {

    private String quality;

    final DetailActivityFinalSearch activity;

    DetailActivityFinalSearch$28(DetailActivityFinalSearch activity, String quality) {
        this.activity = activity;
        this.quality = quality;
    }

    @Override
    protected final Object doInBackground(Object... params) {

        // Free bytes are divided by 1,048,576 and floored to whole MB. For example, 20.9 MB free
        // becomes 20, which fails the check below, so more than 20 whole MB are needed.
        long availableSpace = (Environment.getExternalStorageDirectory().getFreeSpace()) / (1024 * 1024);


        final String root = Environment.getExternalStorageDirectory().toString();
        final File folder = new File(root + File.separator + "WallR");

        // The destination name is the current time in milliseconds with a .webp extension, inside
        // WallR.
        File targetFile = new File(folder, System.currentTimeMillis() + ".webp");

        if (availableSpace > 20) {


            // The comparison is case-insensitive, so super high also matches. Every other quality,
            // including High, takes the fullImage branch.
            if (quality.equalsIgnoreCase("Super High")) {

                try {


                    Uri uri = Uri.parse(activity.rawImage);
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The system notification stays visible during the download and after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDescription("Downloading...");
                    request.setTitle("Wallpaper Quality - Super High");
                    request.allowScanningByMediaScanner();
                    request.setDestinationUri(Uri.fromFile(targetFile));


                    // The returned id is what the completion receiver matches broadcasts against.
                    final long downloadId = downloadManager.enqueue(request);

                    try {
                        Handler handler = new Handler(activity.getMainLooper());

                        handler.post(new DetailActivityFinalSearch$28$1(DetailActivityFinalSearch$28.this));


                    } catch (Exception ex) {
                        com.crashlytics.android.Crashlytics.logException(ex);
                    }

                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    BroadcastReceiver receiver = new DetailActivityFinalSearch$28$2(DetailActivityFinalSearch$28.this, downloadId);

                    // Registered on the application context rather than the activity, so the
                    // receiver is not tied to the activity's lifetime. It unregisters itself when
                    // its own download completes.
                    activity.getApplicationContext().registerReceiver(receiver, filter);

                } catch (Exception e) {

                    // Any exception in setup posts the error toast, even one thrown after enqueue;
                    // a download that was already enqueued is not cancelled here.
                    try {
                        Handler handler = new Handler(activity.getMainLooper());

                        handler.post(new DetailActivityFinalSearch$28$3(DetailActivityFinalSearch$28.this));

                        com.crashlytics.android.Crashlytics.logException(e);
                    } catch (Exception ex) {

                        com.crashlytics.android.Crashlytics.logException(ex);

                    }


                }

            } else {

                try {


                    Uri uri = Uri.parse(activity.fullImage);
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDescription("Downloading...");
                    request.setTitle("Wallpaper Quality - High");
                    request.allowScanningByMediaScanner();
                    request.setDestinationUri(Uri.fromFile(targetFile));


                    final long downloadId = downloadManager.enqueue(request);

                    try {
                        Handler handler = new Handler(activity.getMainLooper());

                        handler.post(new DetailActivityFinalSearch$28$4(DetailActivityFinalSearch$28.this));


                    } catch (Exception ex) {
                        com.crashlytics.android.Crashlytics.logException(ex);
                    }


                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    BroadcastReceiver receiver = new DetailActivityFinalSearch$28$5(DetailActivityFinalSearch$28.this, downloadId);

                    activity.getApplicationContext().registerReceiver(receiver, filter);


                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    // downloadToastPending is set before the status query, and the started-toast
                    // runnables clear it.
                    activity.downloadToastPending = true;

                    Cursor cursor = downloadManager.query(query);
                    // A null or empty cursor skips the status check, so no second started toast is
                    // posted.
                    if (cursor != null && cursor.moveToFirst()) {
                        try {
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (DownloadManager.STATUS_RUNNING ==
                                    cursor.getInt(columnIndex)) {

                                // The started toast posted above may already have run on the main
                                // thread and cleared the flag. Only if it has not is $28$6 posted,
                                // which shows the toast again.
                                if (activity.downloadToastPending) {

                                    try {
                                        Handler handler = new Handler(activity.getMainLooper());

                                        handler.post(new DetailActivityFinalSearch$28$6(DetailActivityFinalSearch$28.this));


                                    } catch (Exception ex) {
                                        com.crashlytics.android.Crashlytics.logException(ex);
                                    }
                                }
                            }


                        } finally {
                            // Closed in finally so the cursor is released even if reading the
                            // status throws.
                            cursor.close();
                        }
                    }


                } catch (Exception e) {
                    try {
                        Handler handler = new Handler(activity.getMainLooper());

                        handler.post(new DetailActivityFinalSearch$28$7(DetailActivityFinalSearch$28.this));


                        com.crashlytics.android.Crashlytics.logException(e);
                    } catch (Exception ex) {

                        com.crashlytics.android.Crashlytics.logException(ex);

                    }


                }
            }


        } else {

            // With too little space nothing is enqueued; only the space error toast is posted.
            try {
                Handler handler = new Handler(activity.getMainLooper());

                handler.post(new DetailActivityFinalSearch$28$8(DetailActivityFinalSearch$28.this));


            } catch (Exception e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }

        }


        return null;

    }

}
