/*
 * Enqueues a wallpaper download with the system DownloadManager, picking the source link from the
 * activity by the quality label given at construction. Everything runs in doInBackground: it
 * checks free space, builds one request whose destination is a new timestamp-named .webp file in
 * the WallR folder, posts a start toast to the main thread, and registers a completion receiver
 * holding the enqueue id on the application context. Failures are posted as error toasts and
 * logged to Crashlytics rather than thrown.
 */
package fenvinor.wallr100;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.File;

/**
 * The result type is raw Object and the task returns null. With no onPostExecute, all user
 * feedback is posted from the worker through main-looper handlers.
 */
final class DownloadTask extends AsyncTask {

    /**
     * Source of the image links, rawImageSize and the contexts used for services, handlers and
     * receivers; the receivers are given this task, not the activity.
     */
    final DetailActivityFinal activity;
    /**
     * Label compared case-insensitively against High, Medium, Low and Super Low; any other value
     * selects the raw link. It must not be null, because equalsIgnoreCase is called on it.
     */
    private String quality;

    /**
     * Stores the activity and label only; nothing is read from the activity until doInBackground.
     */
    DownloadTask(DetailActivityFinal activity, String quality) {
        super();
        this.activity = activity;
        this.quality = quality;
    }

    /**
     * Runs on AsyncTask's worker thread. The data argument is not read, so execute can be called
     * with no parameters.
     */
    @Override
    protected final Object doInBackground(Object[] data) {
        // Free space is read in bytes and compared below against rawImageSize.
        long freeSpace = Environment.getExternalStorageDirectory().getFreeSpace();
        // Only the path is built; this task does not create the folder.
        File wallrDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WallR");
        // The name is the current epoch milliseconds plus .webp, so 1234 gives 1234.webp; the same
        // file is used whichever quality is chosen.
        File downloadFile = new File(wallrDir, String.valueOf(System.currentTimeMillis() + ".webp"));

        // The raw image size is the bound for every quality, so a smaller download is also refused
        // when free space is at or below it. For example, 5,000,000 bytes free against a
        // rawImageSize of 6,000,000 shows the space toast even for Super Low.
        if (freeSpace > this.activity.rawImageSize) {
            // High downloads largeImageLink; each branch below repeats the same request setup with
            // its own link and title.
            if (this.quality.equalsIgnoreCase("High")) {
                // The try covers building, enqueuing and registering, so a failure after enqueue,
                // such as in registerReceiver, still shows the error toast although the download
                // was already queued.
                try {
                    // Any exception from parsing, the service lookup or enqueue lands in the catch
                    // below and becomes an error toast, so nothing escapes from this branch.
                    Uri uri = Uri.parse(this.activity.largeImageLink);
                    DownloadManager downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // DownloadManager.Request accepts only http or https URIs and throws
                    // IllegalArgumentException otherwise, which the catch turns into the error
                    // toast.
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The notification stays visible during the download and after it completes,
                    // which is what the start toast points the user to.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Description and title appear in the download notification, and the title
                    // names the chosen quality so each branch is told apart there.
                    request.setDescription("Downloading...");
                    request.setTitle("Wallpaper Quality - High");
                    // Lets the media scanner index the finished file.
                    request.allowScanningByMediaScanner();
                    // DownloadManager writes straight to the WallR file URI rather than to its own
                    // default location.
                    request.setDestinationUri(Uri.fromFile(downloadFile));
                    // enqueue returns at once with this request's id; the transfer itself runs in
                    // the system service.
                    final long highDownloadId = downloadManager.enqueue(request);
                    try {
                        // Toasts must be shown on the UI thread, so the start message is posted to
                        // the main looper. A NullPointerException while showing it, or any
                        // exception while posting, is only logged.
                        new Handler(this.activity.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", Toast.LENGTH_SHORT, true).show();
                                } catch (NullPointerException e) {
                                    Crashlytics.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // Toasts when the enqueued download has finished
                    BroadcastReceiver highDownloadReceiver = new DownloadCompleteReceiverHigh(this, highDownloadId);
                    // The completion broadcast names the finished download by id, and the receiver
                    // built just above holds this request's id from enqueue.
                    IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // Registered on the application context rather than on the activity.
                    this.activity.getApplicationContext().registerReceiver(highDownloadReceiver, downloadCompleteFilter);
                } catch (Exception e) {
                    // On failure the error toast is posted to the main looper and the original
                    // exception is logged; if posting itself throws, that second exception is
                    // logged instead.
                    try {
                        // A fresh Handler bound to the main looper, used only for this one post.
                        Handler handler = new Handler(this.activity.getMainLooper());
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ToastHelper.error(activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                                    return;
                                } catch (NullPointerException npe) {
                                    Crashlytics.logException(npe);
                                }
                            }
                        };
                        handler.post(runnable);
                        // Logging follows the post, so the exception is reported while the toast
                        // still waits to run on the UI thread.
                        Crashlytics.logException(e);
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
            } else {
                // Medium uses mediumImageLink and the Medium title; otherwise it matches the High
                // branch, including the error path.
                if (this.quality.equalsIgnoreCase("Medium")) {
                    try {
                        Uri uri = Uri.parse(this.activity.mediumImageLink);
                        DownloadManager downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDescription("Downloading...");
                        request.setTitle("Wallpaper Quality - Medium");
                        request.allowScanningByMediaScanner();
                        request.setDestinationUri(Uri.fromFile(downloadFile));
                        // mediumDownloadId comes from this enqueue and goes only to the Medium
                        // receiver.
                        final long mediumDownloadId = downloadManager.enqueue(request);
                        try {
                            new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", Toast.LENGTH_SHORT, true).show();
                                    } catch (NullPointerException e) {
                                        Crashlytics.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                        // Here the filter is built before the receiver; the order has no effect,
                        // since registration happens only after both exist.
                        IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                        BroadcastReceiver mediumDownloadReceiver = new DownloadCompleteReceiverMedium(this, mediumDownloadId);
                        this.activity.getApplicationContext().registerReceiver(mediumDownloadReceiver, downloadCompleteFilter);
                    } catch (Exception e) {
                        try {
                            new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastHelper.error(activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                                        return;
                                    } catch (NullPointerException npe) {
                                        Crashlytics.logException(npe);
                                    }
                                }
                            });
                            Crashlytics.logException(e);
                        } catch (Exception e2) {
                            Crashlytics.logException(e2);
                        }
                    }
                } else {
                    // Low downloads thumbImageLink under the Low title.
                    if (this.quality.equalsIgnoreCase("Low")) {
                        try {
                            Uri uri = Uri.parse(this.activity.thumbImageLink);
                            DownloadManager downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDescription("Downloading...");
                            request.setTitle("Wallpaper Quality - Low");
                            request.allowScanningByMediaScanner();
                            request.setDestinationUri(Uri.fromFile(downloadFile));
                            final long lowDownloadId = downloadManager.enqueue(request);
                            try {
                                new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", Toast.LENGTH_SHORT, true).show();
                                        } catch (NullPointerException e) {
                                            Crashlytics.logException(e);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                            IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                            BroadcastReceiver lowDownloadReceiver = new DownloadCompleteReceiverLow(this, lowDownloadId);
                            // Registers the Low receiver on the application context, as in the
                            // High branch.
                            this.activity.getApplicationContext().registerReceiver(lowDownloadReceiver, downloadCompleteFilter);
                        } catch (Exception e) {
                            try {
                                new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ToastHelper.error(activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                                            return;
                                        } catch (NullPointerException npe) {
                                            Crashlytics.logException(npe);
                                        }
                                    }
                                });
                                Crashlytics.logException(e);
                            } catch (Exception e2) {
                                Crashlytics.logException(e2);
                            }
                        }
                    } else {
                        // Super Low downloads thumbSmallImageLink.
                        if (this.quality.equalsIgnoreCase("Super Low")) {
                            try {
                                Uri uri = Uri.parse(this.activity.thumbSmallImageLink);
                                DownloadManager downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDescription("Downloading...");
                                request.setTitle("Wallpaper Quality - Super Low");
                                request.allowScanningByMediaScanner();
                                request.setDestinationUri(Uri.fromFile(downloadFile));
                                final long superLowDownloadId = downloadManager.enqueue(request);
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", Toast.LENGTH_SHORT, true).show();
                                            } catch (NullPointerException e) {
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }

                                IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                BroadcastReceiver superLowDownloadReceiver = new DownloadCompleteReceiverSuperLow(this, superLowDownloadId);
                                // The Super Low receiver is registered on the application context
                                // like the others.
                                this.activity.getApplicationContext().registerReceiver(superLowDownloadReceiver, downloadCompleteFilter);
                            } catch (Exception e) {
                                // Unlike the High, Medium and Low branches, only a
                                // NullPointerException from posting the error toast is caught
                                // here; any other exception from posting leaves doInBackground.
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.error(activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                                                return;
                                            } catch (NullPointerException npe) {
                                                Crashlytics.logException(npe);
                                            }
                                        }
                                    });
                                    Crashlytics.logException(e);
                                } catch (NullPointerException npe) {
                                    Crashlytics.logException(npe);
                                }
                            }
                        } else {
                            // Any label that matched none of the four above, such as Super High or
                            // a typo, falls here and downloads rawImageLink titled Super High.
                            try {
                                Uri uri = Uri.parse(this.activity.rawImageLink);
                                DownloadManager downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDescription("Downloading...");
                                request.setTitle("Wallpaper Quality - Super High");
                                request.allowScanningByMediaScanner();
                                request.setDestinationUri(Uri.fromFile(downloadFile));
                                final long superHighDownloadId = downloadManager.enqueue(request);
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", Toast.LENGTH_SHORT, true).show();
                                            } catch (NullPointerException e) {
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                                IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                BroadcastReceiver superHighDownloadReceiver = new DownloadCompleteReceiverSuperHigh(this, superHighDownloadId);
                                // The raw-link receiver is registered the same way, holding
                                // superHighDownloadId.
                                this.activity.getApplicationContext().registerReceiver(superHighDownloadReceiver, downloadCompleteFilter);
                            } catch (Exception e) {
                                // As in the Super Low branch, only a NullPointerException from
                                // posting is caught.
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.error(activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
                                                return;
                                            } catch (NullPointerException npe) {
                                                Crashlytics.logException(npe);
                                            }
                                        }
                                    });
                                    Crashlytics.logException(e);
                                } catch (NullPointerException npe) {
                                    Crashlytics.logException(npe);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With too little space, no request is made and only an error toast is posted.
            try {
                new Handler(this.activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // LENGTH_LONG here, whereas the start and failure toasts use
                            // LENGTH_SHORT.
                            ToastHelper.error(activity, "Not enough space to download", Toast.LENGTH_LONG, true).show();
                            return;
                        } catch (NullPointerException npe) {
                            Crashlytics.logException(npe);
                        }
                    }
                });
            } catch (NullPointerException npe) {
                Crashlytics.logException(npe);
            }
        }
        // The only return gives null; callers get no result from the task, only the toasts and the
        // registered receiver.
        return null;
    }
}
