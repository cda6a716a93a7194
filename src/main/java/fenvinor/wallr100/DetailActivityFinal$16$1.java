/*
 * Main-looper step that hides the blur overlay of the activity reached through the
 * DetailActivityFinal$16 owner.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinal$16$1 implements Runnable {
    private DetailActivityFinal$16 owner; 

                @Override
                public final void run() {
                    this.owner.activity.blurView.setVisibility(View.GONE);
                }

    DetailActivityFinal$16$1(DetailActivityFinal$16 owner) {
        this.owner = owner;
    }
}
