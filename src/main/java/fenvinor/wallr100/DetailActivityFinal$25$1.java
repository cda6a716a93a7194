/*
 * Slides the percentage and its label in with one shared animation for DownloadWallpaperTask and
 * hands the end of that animation to DetailActivityFinal$25$1$1.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinal$25$1
        implements Runnable {
    final DownloadWallpaperTask parent;

    DetailActivityFinal$25$1(DownloadWallpaperTask task) {
        parent = task;
    }

    @Override
    public final void run() {
        Animation animation = AnimationUtils.loadAnimation(this.parent.activity, R.anim.text_slide_in_up);
        animation.setFillAfter(true);
        Log.d("got", "bitmap");
        this.parent.activity.progressPercentage.startAnimation(animation);
        this.parent.activity.loadingTextUnderPercentage.startAnimation(animation);
        // The start and end callbacks come on later frames, so a listener set after startAnimation
        // still receives the end.
        animation.setAnimationListener(new DetailActivityFinal$25$1$1(this));
    }
}
