/*
 * Hides the blur overlay; DetailActivityFinal$15 posts it just before the success step, so it runs
 * first.
 */
package fenvinor.wallr100;

import android.view.View;

final class DetailActivityFinal$15$2 implements Runnable {
    private DetailActivityFinal$15 task; 

            @Override
            public final void run() {
                this.task.activity.blurView.setVisibility(View.GONE);
            }

    DetailActivityFinal$15$2(DetailActivityFinal$15 task) {
        this.task = task;
    }
}
