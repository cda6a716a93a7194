/*
 * Posted by DetailActivityFinal$15 once the download has decoded into a bitmap. It starts one
 * slide-in animation on both percentage views, kept at its end state by setFillAfter, and hands
 * the rest to DetailActivityFinal$15$1$1 through the animation listener.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class DetailActivityFinal$15$1 implements Runnable {
    final DetailActivityFinal$15 task; 

        DetailActivityFinal$15$1(DetailActivityFinal$15 task) {
            this.task = task;
        }

        @Override
        public final void run() {
            Log.d("onComplete", "8");
            Animation slideIn = AnimationUtils.loadAnimation(this.task.activity, R.anim.text_slide_in_up);
            slideIn.setFillAfter(true);
            Log.d("onComplete", "9");
            this.task.activity.loadingTextUnderPercentage.startAnimation(slideIn);
            this.task.activity.progressPercentage.startAnimation(slideIn);
            slideIn.setAnimationListener(new DetailActivityFinal$15$1$1(this));
        }
}
