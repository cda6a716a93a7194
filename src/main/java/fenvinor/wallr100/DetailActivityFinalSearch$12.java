package fenvinor.wallr100;

import android.view.View;

import com.github.zagum.expandicon.ExpandIconView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Keeps the swipe arrow in step with the panel: MORE when expanded, LESS when collapsed. Other
 * states, such as ANCHORED, leave it unchanged.
 */
final class DetailActivityFinalSearch$12 implements SlidingUpPanelLayout.PanelSlideListener {
    private DetailActivityFinalSearch activity;
    DetailActivityFinalSearch$12(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState panelState) {
        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            this.activity.swipeArrow.setState(ExpandIconView.MORE, true);
        } else if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            this.activity.swipeArrow.setState(ExpandIconView.LESS, true);
        }
    }
}
