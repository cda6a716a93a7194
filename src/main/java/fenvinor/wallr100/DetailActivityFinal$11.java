package fenvinor.wallr100;

import android.os.Handler;

final class DetailActivityFinal$11 implements com.afollestad.materialdialogs.f_2.b_2 {
    final DetailActivityFinal activity; 

        DetailActivityFinal$11(DetailActivityFinal daf) {
            this.activity = daf;
        }

        /**
         * Dialog callback. which == 5 runs downloadCrystallized with no network check. Any other
         * value saves under the typed name, but only when a network is available.
         */
        @Override
        public final boolean a(int which, CharSequence userInput) {
            if (which == 5) {
                this.activity.downloadCrystallized();
            } else {
                if (!this.activity.isNetworkAvailable()) {
                    new Handler(this.activity.getMainLooper()).post(new DetailActivityFinal$11$1(this));
                } else {
                    // userInput must be non-null here, because toString is called on it.
                    DetailActivityFinal.saveWithName(this.activity, userInput.toString());
                }
            }
            return true;
        }
}
