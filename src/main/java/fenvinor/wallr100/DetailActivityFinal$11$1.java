/*
 * Main-looper error toast that DetailActivityFinal$11 posts when no network is available for a
 * download; a NullPointerException from building or showing the toast goes to
 * Crashlytics.logException instead.
 */
package fenvinor.wallr100;

import android.widget.Toast;

final class DetailActivityFinal$11$1 implements Runnable {
    private DetailActivityFinal$11 owner; 

            @Override
            public final void run() {
                try {
                        ToastHelper.error(owner.activity, owner.activity.getString(R.string.unable_to_download_wallpaper), Toast.LENGTH_SHORT, true).show();
                } catch (NullPointerException e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                }
            }

    DetailActivityFinal$11$1(DetailActivityFinal$11 owner) {
        this.owner = owner;
    }
}
