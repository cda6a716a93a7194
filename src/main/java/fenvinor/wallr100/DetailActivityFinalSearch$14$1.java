/*
 * Posted by $14 when a download is chosen offline; shows the unable-to-download toast on the main
 * thread and logs a NullPointerException from it to Crashlytics.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinalSearch$14$1 implements Runnable {
    private DetailActivityFinalSearch$14 owner;

    DetailActivityFinalSearch$14$1(DetailActivityFinalSearch$14 owner) {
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
