package fenvinor.wallr100;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Keeps the swipe arrow in step with the panel: state 0 when expanded, 1 when collapsed. Other
 * states, such as ANCHORED, leave it unchanged.
 */
final class DetailActivityFinalSearch$12 implements SlidingUpPanelLayout.c_2 {
    private DetailActivityFinalSearch activity;
    DetailActivityFinalSearch$12(DetailActivityFinalSearch detailActivityFinalSearch) {
        this.activity = detailActivityFinalSearch;
    }

    @Override
    public final void a(SlidingUpPanelLayout.PanelState panelState) {
        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            this.activity.swipeArrow.a(0, true);
        } else if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            this.activity.swipeArrow.a(1, true);
        }
    }
}
