package fenvinor.wallr100;

import android.os.Handler;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Like $11 without the index-2 case. Every choice starts downloading with its text when online, or
 * else posts the error toast.
 */
final class DetailActivityFinalSearch$14 implements MaterialDialog.ListCallbackSingleChoice {
    DetailActivityFinalSearch$14(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    final DetailActivityFinalSearch activity;

    @Override
    public final boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (this.activity.isNetworkConnected()) {
            this.activity.downloadInQuality(text.toString());
        } else {
            new Handler(this.activity.getMainLooper()).post(new DetailActivityFinalSearch$14$1(this));
        }
        return true;
    }
}
