/*
 * Runs on the main looper, posted by DownloadCompleteReceiverMedium once the broadcast carries its
 * own download id; it reaches the activity through the receiver's parent DownloadTask.
 */
package fenvinor.wallr100;

import android.widget.Toast;

/**
 * Shows the download-finished toast. A NullPointerException from showing it is passed to
 * Crashlytics.logException.
 */
final class DownloadCompleteReceiverMedium$1 implements Runnable {
    private DownloadCompleteReceiverMedium receiver;

    DownloadCompleteReceiverMedium$1(DownloadCompleteReceiverMedium receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        try {
            // The whole receiver.parent.activity chain is read inside the try, so a null anywhere
            // in it is also caught.
            ToastHelper.success(receiver.parent.activity, "Your wallpaper has finished downloading", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
