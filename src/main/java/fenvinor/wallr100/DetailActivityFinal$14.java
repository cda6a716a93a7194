package fenvinor.wallr100;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import android.os.Handler;

final class DetailActivityFinal$14 implements MaterialDialog.ListCallbackSingleChoice {
    final DetailActivityFinal activity; 

            DetailActivityFinal$14(DetailActivityFinal activity) {
                this.activity = activity;
            }

            /**
             * Downloads the chosen quality only when a network is available. Otherwise it posts an
             * error toast. text must be non-null.
             */
            @Override
            public final boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (!this.activity.isNetworkAvailable()) {
                    new Handler(this.activity.getMainLooper()).post(new DetailActivityFinal$14$1(this));
                } else {
                    DetailActivityFinal.downloadInQuality(this.activity, text.toString());
                }
                return true;
            }
}
