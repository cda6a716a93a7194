/*
 * Keeps swipeArrow in step with the sliding panel: reaching EXPANDED sets it to MORE and reaching
 * COLLAPSED sets it to LESS. Every other state, such as ANCHORED or DRAGGING, leaves the icon as
 * it was, and slide offsets are ignored.
 */
package fenvinor.wallr100;

import android.view.View;

import com.github.zagum.expandicon.ExpandIconView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinal$12 implements SlidingUpPanelLayout.PanelSlideListener {
    private DetailActivityFinal activity; 

            DetailActivityFinal$12(DetailActivityFinal activity) {
                this.activity = activity;
            }

            @Override
            public final void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState state) {
                if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    this.activity.swipeArrow.setState(ExpandIconView.MORE, true);
                } else if (state == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    this.activity.swipeArrow.setState(ExpandIconView.LESS, true);
                }
            }
}
