package fenvinor.wallr100;

import android.widget.Toast;

/**
 * Posted when downloading is chosen without a network connection. It shows the unable-to-download
 * message on the main thread.
 */
final class DetailActivityFinalSearch$11$1 implements Runnable {
    private DetailActivityFinalSearch$11 owner;

    DetailActivityFinalSearch$11$1(DetailActivityFinalSearch$11 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            ToastHelper.error(this.owner.activity, this.owner.activity.getString(R.string.unable_to_download_wallpaper), Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
