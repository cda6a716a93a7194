/*
 * Runs when crystallising begins. It aligns the top download layout with the navigation bar and
 * slides the percentage text and its label away. When that slide ends, it swaps them for the
 * spinner and a crystallising label that slide in. The end callback does nothing if the blur
 * overlay is no longer visible by then.
 */
package fenvinor.wallr100;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

final class DetailActivityFinalSearch$21$1 implements Runnable {
    final DetailActivityFinalSearch$21 host;

    DetailActivityFinalSearch$21$1(DetailActivityFinalSearch$21 task) {
        this.host = task;
    }

    public final void run() {
        LinearLayout statusBg = host.search.findViewById(R.id.download_top_ll);
        DetailActivityFinalSearch.alignViewsAccordingToNavBarHide(host.search, statusBg, host.search.getBaseContext());
        // One animation instance drives both texts, so its single listener fires once for the
        // pair.
        Animation animation = AnimationUtils.loadAnimation(host.search, R.anim.text_slide_in_up);
        animation.setFillAfter(true);
        host.search.loadingTextUnderPercentage.startAnimation(animation);
        host.search.progressPercentage.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationEnd(Animation animation) {
                // The task may have ended and hidden the overlay before the slide finished; then
                // the spinner and its label stay hidden.
                if (host.search.blurView.getVisibility() != View.VISIBLE) {
                    return;
                }
                host.search.loadingTextUnderPercentage.setVisibility(View.GONE);
                host.search.progressPercentage.setVisibility(View.GONE);
                host.search.loadingTextUnderPercentage.setText("");
                host.search.progressPercentage.setText("");
                // This reassigns the callback's own parameter to the slide-out animation. The
                // spinner and its label then share that new instance.
                animation = AnimationUtils.loadAnimation(host.search, R.anim.text_slide_out_down);
                animation.setFillAfter(true);
                host.search.progressSpinner.startAnimation(animation);
                host.search.loadingTextUnderSpinkit.startAnimation(animation);
                // The views are made visible after their animation starts; with fillAfter, they
                // end in the animated final position.
                host.search.progressSpinner.setVisibility(View.VISIBLE);
                host.search.loadingTextUnderSpinkit.setVisibility(View.VISIBLE);
                host.search.loadingTextUnderSpinkit.setText(R.string.crystallising_wallpaper);
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
            }
        });
    }
}
