/*
 * Listens for download-complete broadcasts on behalf of the High download. It acts only on the
 * broadcast whose id equals the one enqueue returned: it unregisters itself and posts the finished
 * toast to the main thread.
 */
package fenvinor.wallr100;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class DetailActivityFinalSearch$28$5 extends BroadcastReceiver {
    final DetailActivityFinalSearch$28 task;
    private long downloadId;

    DetailActivityFinalSearch$28$5(DetailActivityFinalSearch$28 task, long downloadId) {
        this.task = task;
        this.downloadId = downloadId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // -1 is used when the broadcast carries no id. Broadcasts for other downloads leave the
        // receiver registered.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == id) {
            // Its own download has completed, so the receiver leaves.
            context.unregisterReceiver(this);

           Handler handler = new Handler(task.activity.getMainLooper());

           handler.post(new DetailActivityFinalSearch$28$5$1(DetailActivityFinalSearch$28$5.this));

        }
    }


}
