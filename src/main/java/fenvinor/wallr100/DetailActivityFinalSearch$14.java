package fenvinor.wallr100;

import android.os.Handler;

/**
 * Like $11 without the index-2 case. Every choice starts sharing with its text when online, or
 * else posts the error toast.
 */
final class DetailActivityFinalSearch$14 implements com.afollestad.materialdialogs.f_2.b_2 {
    DetailActivityFinalSearch$14(DetailActivityFinalSearch detailActivityFinalSearch) {
        this.activity = detailActivityFinalSearch;
    }

    final DetailActivityFinalSearch activity;

    @Override
    public final boolean a(int i, CharSequence charSequence) {
        if (this.activity.isNetworkConnected()) {
            this.activity.startSharing(charSequence.toString());
        } else {
            new Handler(this.activity.getMainLooper()).post(new DetailActivityFinalSearch$14$1(this));
        }
        return true;
    }
}
