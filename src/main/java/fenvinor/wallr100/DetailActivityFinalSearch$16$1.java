/*
 * Hides the blur overlay on the main thread; $16 posts it just before $16$2 once the saved file is
 * applied.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$16$1 implements Runnable {
    private DetailActivityFinalSearch$16 owner;

    DetailActivityFinalSearch$16$1(DetailActivityFinalSearch$16 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.blurView.setVisibility(View.GONE);
    }
}
