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

import com.crashlytics.android.Crashlytics;

import java.io.File;

/**
 * Background task that enqueues one system DownloadManager download of the current wallpaper into
 * the WallR folder on external storage. The quality string picks the source link and is matched
 * case-insensitively: "High" uses largeImageLink, "Medium" uses mediumImageLink, "Low" uses
 * thumbImageLink and "Super Low" uses thumbSmallImageLink. Any other value uses rawImageLink,
 * titled Super High. quality must be non-null once the space check passes, because
 * equalsIgnoreCase is called on it outside any try block.
 */
final class DownloadTask extends AsyncTask {

    final DetailActivityFinal activity;
    private String quality;

    DownloadTask(DetailActivityFinal paramDetailActivityFinal, String paramString) {
        super();
        this.activity = paramDetailActivityFinal;
        this.quality = paramString;
    }

    @Override
    protected final Object doInBackground(Object[] data) {
        // getFreeSpace returns bytes and is compared directly with rawImageSize, so that field
        // must be in bytes too. The raw size is the threshold for every quality, so even a small
        // quality is refused when space is below the raw size.
        long freespace = Environment.getExternalStorageDirectory().getFreeSpace();
        File wallrDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WallR");
        // The name is the current epoch milliseconds plus ".webp", for example 12345.webp. Two
        // tasks started in the same millisecond would get the same name.
        File downloadFile = new File(wallrDir, String.valueOf(System.currentTimeMillis() + ".webp"));

        // The comparison is strict, so free space exactly equal to rawImageSize takes the
        // not-enough-space path.
        if (freespace > this.activity.rawImageSize) {
            if (this.quality.equalsIgnoreCase("High")) {
                try {
                    Uri localUri = Uri.parse(this.activity.largeImageLink);
                    DownloadManager localDownloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request localRequest = new DownloadManager.Request(localUri);
                    // The system notification stays visible after the download completes, so the
                    // user can open the file from it.
                    localRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    localRequest.setDescription("Downloading...");
                    localRequest.setTitle("Wallpaper Quality - High");
                    // Lets the finished file be indexed by the media scanner, so gallery apps can
                    // list it.
                    localRequest.allowScanningByMediaScanner();
                    localRequest.setDestinationUri(Uri.fromFile(downloadFile));
                    // The id is final so the anonymous receiver below can capture it as a
                    // fallback.
                    final long HqDownloadId = localDownloadManager.enqueue(localRequest);
                    try {
                        // doInBackground runs off the UI thread, so the toast is posted to the
                        // main looper instead of being shown here.
                        new Handler(this.activity.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An NPE from the toast is caught and reported so it cannot
                                    // crash the main thread.
                                    ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", 0, true).show();
                                } catch (NullPointerException e) {
                                    Crashlytics.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // Toasts when the enqueued download has finished
                    BroadcastReceiver hqDownloadReceiver = new DownloadCompleteReceiverHigh(this, HqDownloadId);
                    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                    // Registered on the application context rather than the activity, so it keeps
                    // receiving broadcasts after the activity finishes. Each run of this branch
                    // registers a new receiver.
                    this.activity.getApplicationContext().registerReceiver(hqDownloadReceiver, localIntentFilter);
                } catch (Exception e) {
                    // Any failure while building or enqueueing the request, such as an unparsable
                    // link or a missing service, ends here and shows a generic error toast on the
                    // main thread.
                    try {
                        Handler handler = new Handler(this.activity.getMainLooper());
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ToastHelper.error(activity, "Oops. Something went wrong", 0, true).show();
                                    return;
                                } catch (NullPointerException localNullPointerException) {
                                    Crashlytics.logException(localNullPointerException);
                                }
                            }
                        };
                        handler.post(runnable);
                        Crashlytics.logException(e);
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
            } else {
                // Same steps as the High branch, but downloads mediumImageLink with a Medium
                // title.
                if (this.quality.equalsIgnoreCase("Medium")) {
                    try {
                        Uri localUri2 = Uri.parse(this.activity.mediumImageLink);
                        DownloadManager localDownloadManager2 = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request localRequest2 = new DownloadManager.Request(localUri2);
                        localRequest2.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        localRequest2.setDescription("Downloading...");
                        localRequest2.setTitle("Wallpaper Quality - Medium");
                        localRequest2.allowScanningByMediaScanner();
                        localRequest2.setDestinationUri(Uri.fromFile(downloadFile));
                        final long MdDownloadId = localDownloadManager2.enqueue(localRequest2);
                        try {
                            new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", 0, true).show();
                                    } catch (NullPointerException e) {
                                        Crashlytics.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                        IntentFilter localIntentFilter2 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                        BroadcastReceiver MdDownloadReceiver = new DownloadCompleteReceiverMedium(this, MdDownloadId);
                        this.activity.getApplicationContext().registerReceiver(MdDownloadReceiver, localIntentFilter2);
                    } catch (Exception e) {
                        try {
                            new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastHelper.error(activity, "Oops. Something went wrong", 0, true).show();
                                        return;
                                    } catch (NullPointerException localNullPointerException) {
                                        Crashlytics.logException(localNullPointerException);
                                    }
                                }
                            });
                            // The original exception is reported after the error toast is posted.
                            Crashlytics.logException(e);
                        } catch (Exception e2) {
                            Crashlytics.logException(e2);
                        }
                    }
                } else {
                    // Same steps as above, but downloads thumbImageLink with a Low title.
                    if (this.quality.equalsIgnoreCase("Low")) {
                        try {
                            Uri localUri3 = Uri.parse(this.activity.thumbImageLink);
                            DownloadManager localDownloadManager3 = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request localRequest3 = new DownloadManager.Request(localUri3);
                            localRequest3.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            localRequest3.setDescription("Downloading...");
                            localRequest3.setTitle("Wallpaper Quality - Low");
                            localRequest3.allowScanningByMediaScanner();
                            localRequest3.setDestinationUri(Uri.fromFile(downloadFile));
                            final long LdownloadId = localDownloadManager3.enqueue(localRequest3);
                            try {
                                new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", 0, true).show();
                                        } catch (NullPointerException e) {
                                            Crashlytics.logException(e);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                            IntentFilter localIntentFilter3 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                            BroadcastReceiver LdownloadReceiver = new DownloadCompleteReceiverLow(this, LdownloadId);
                            this.activity.getApplicationContext().registerReceiver(LdownloadReceiver, localIntentFilter3);
                        } catch (Exception e) {
                            try {
                                new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ToastHelper.error(activity, "Oops. Something went wrong", 0, true).show();
                                            return;
                                        } catch (NullPointerException localNullPointerException) {
                                            Crashlytics.logException(localNullPointerException);
                                        }
                                    }
                                });
                                Crashlytics.logException(e);
                            } catch (Exception e2) {
                                Crashlytics.logException(e2);
                            }
                        }
                    } else {
                        // Same steps as above, but downloads thumbSmallImageLink with a Super Low
                        // title.
                        if (this.quality.equalsIgnoreCase("Super Low")) {
                            try {
                                Uri localUri4 = Uri.parse(this.activity.thumbSmallImageLink);
                                DownloadManager localDownloadManager4 = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request localRequest4 = new DownloadManager.Request(localUri4);
                                localRequest4.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                localRequest4.setDescription("Downloading...");
                                localRequest4.setTitle("Wallpaper Quality - Super Low");
                                localRequest4.allowScanningByMediaScanner();
                                localRequest4.setDestinationUri(Uri.fromFile(downloadFile));
                                final long SLdownloadId = localDownloadManager4.enqueue(localRequest4);
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", 0, true).show();
                                            } catch (NullPointerException e) {
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }

                                IntentFilter localIntentFilter4 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                                BroadcastReceiver SLdownloadReceiver = new DownloadCompleteReceiverSuperLow(this, SLdownloadId);
                                this.activity.getApplicationContext().registerReceiver(SLdownloadReceiver, localIntentFilter4);
                            } catch (Exception e) {
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.error(activity, "Oops. Something went wrong", 0, true).show();
                                                return;
                                            } catch (NullPointerException localNullPointerException) {
                                                Crashlytics.logException(localNullPointerException);
                                            }
                                        }
                                    });
                                    Crashlytics.logException(e);
                                } catch (NullPointerException localNullPointerException1) {
                                    Crashlytics.logException(localNullPointerException1);
                                }
                            }
                        } else {
                            // Fallback for every unmatched quality string, including "Super High"
                            // and misspellings. It downloads rawImageLink.
                            try {
                                Uri localUri5 = Uri.parse(this.activity.rawImageLink);
                                DownloadManager localDownloadManager5 = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request localRequest5 = new DownloadManager.Request(localUri5);
                                localRequest5.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                localRequest5.setDescription("Downloading...");
                                localRequest5.setTitle("Wallpaper Quality - Super High");
                                localRequest5.allowScanningByMediaScanner();
                                localRequest5.setDestinationUri(Uri.fromFile(downloadFile));
                                final long banksyDownloadId = localDownloadManager5.enqueue(localRequest5);
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.success(DownloadTask.this.activity, "Your download has been started. Please check notification", 0, true).show();
                                            } catch (NullPointerException e) {
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                                IntentFilter localIntentFilter5 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                                BroadcastReceiver downloadReceiver = new DownloadCompleteReceiverSuperHigh(this, banksyDownloadId);
                                this.activity.getApplicationContext().registerReceiver(downloadReceiver, localIntentFilter5);
                            } catch (Exception e) {
                                try {
                                    new Handler(this.activity.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ToastHelper.error(activity, "Oops. Something went wrong", 0, true).show();
                                                return;
                                            } catch (NullPointerException localNullPointerException) {
                                                Crashlytics.logException(localNullPointerException);
                                            }
                                        }
                                    });
                                    Crashlytics.logException(e);
                                } catch (NullPointerException localNullPointerException2) {
                                    Crashlytics.logException(localNullPointerException2);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Reached when free space is at or below rawImageSize. No download is enqueued; only
            // an error toast is posted.
            try {
                new Handler(this.activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastHelper.error(activity, "Not enough space to download", 1, true).show();
                            return;
                        } catch (NullPointerException localNullPointerException) {
                            Crashlytics.logException(localNullPointerException);
                        }
                    }
                });
            } catch (NullPointerException localNullPointerException3) {
                Crashlytics.logException(localNullPointerException3);
            }
        }
        // The result is always null and nothing reads it.
        return null;
    }
}
