/*
 * Posted by the download task once the bytes decode into a bitmap: it slides the percentage and
 * its label in, then attaches the listener that swaps them for the spinner.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinal$18$1 implements Runnable {
    final DetailActivityFinal$18 owner;

    DetailActivityFinal$18$1(DetailActivityFinal$18 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(owner.activity, R.anim.text_slide_in_up);
        animation.setFillAfter(true);
        Log.d("got", "bitmap");
        owner.activity.progressPercentage.startAnimation(animation);
        owner.activity.loadingTextUnderPercentage.startAnimation(animation);
        // The listener is attached after the start calls but before any frame runs, so its end
        // callback still arrives.
        animation.setAnimationListener(new DetailActivityFinal$18$1$1(this));
    }
}
