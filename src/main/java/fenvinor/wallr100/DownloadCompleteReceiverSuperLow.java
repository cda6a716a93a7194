/*
 * Waits for the system DownloadManager broadcast that matches one download id, given at
 * construction with its DownloadTask. On a match it unregisters itself and posts a runnable
 * holding this receiver to the main looper of the parent's activity, so the follow-up runs on the
 * main thread.
 */
package fenvinor.wallr100;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class DownloadCompleteReceiverSuperLow extends BroadcastReceiver {
    final DownloadTask parent;
    private long downloadId;

    DownloadCompleteReceiverSuperLow(DownloadTask parent, long downloadId) {
        this.parent = parent;
        this.downloadId = downloadId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra yields -1, so it matches only if downloadId is itself
        // -1; any other id is ignored.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == id) {
            // its download is done: no more broadcasts for this receiver
            context.unregisterReceiver(this);
            new Handler(parent.activity.getMainLooper()).post(new DownloadCompleteReceiverSuperLow$1(this));
        }
    }

}
