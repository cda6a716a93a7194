package fenvinor.wallr100;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinal$12 implements SlidingUpPanelLayout.c_2 {
    private DetailActivityFinal activity; 

            DetailActivityFinal$12(DetailActivityFinal daf) {
                this.activity = daf;
            }

            @Override
            public final void a(SlidingUpPanelLayout.d_2 state) {
                if (state == SlidingUpPanelLayout.d_2.EXPANDED) {
                    this.activity.swipeArrow.a(0, true);
                } else if (state == SlidingUpPanelLayout.d_2.COLLAPSED) {
                    this.activity.swipeArrow.a(1, true);
                }
            }
}
