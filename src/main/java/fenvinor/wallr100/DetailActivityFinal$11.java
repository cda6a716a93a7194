package fenvinor.wallr100;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import android.os.Handler;

final class DetailActivityFinal$11 implements MaterialDialog.ListCallbackSingleChoice {
    final DetailActivityFinal activity; 

        DetailActivityFinal$11(DetailActivityFinal activity) {
            this.activity = activity;
        }

        /**
         * Dialog callback. which == 5 runs downloadCrystallized with no network check. Any other
         * value downloads the chosen quality, but only when a network is available.
         */
        @Override
        public final boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            if (which == 5) {
                this.activity.downloadCrystallized();
            } else {
                if (!this.activity.isNetworkAvailable()) {
                    new Handler(this.activity.getMainLooper()).post(new DetailActivityFinal$11$1(this));
                } else {
                    // text must be non-null here, because toString is called on it.
                    DetailActivityFinal.downloadInQuality(this.activity, text.toString());
                }
            }
            return true;
        }
}
