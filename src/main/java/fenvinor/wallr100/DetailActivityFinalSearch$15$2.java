/*
 * Hides the blur overlay on the main thread; $15 posts it just before $15$3 once the wallpaper is
 * set.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinalSearch$15$2 implements Runnable {
    private DetailActivityFinalSearch$15 owner;

    DetailActivityFinalSearch$15$2(DetailActivityFinalSearch$15 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.blurView.setVisibility(View.GONE);
    }
}
