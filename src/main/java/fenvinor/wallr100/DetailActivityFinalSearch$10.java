/*
 * Click handler for the main image. When there is no sliding panel, or it is neither expanded nor
 * anchored, it starts FUllImage with fullImage under URLLarge and smallUrl under URLMedium;
 * otherwise it only collapses the panel.
 */
package fenvinor.wallr100;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinalSearch$10 implements View.OnClickListener {
    private DetailActivityFinalSearch activity;
    DetailActivityFinalSearch$10(DetailActivityFinalSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.slidingPanel == null || !(this.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || this.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            Log.d("main image", "clicked");
            Intent intent = new Intent(this.activity, FUllImage.class);
            intent.putExtra("URLLarge", this.activity.fullImage);
            intent.putExtra("URLMedium", this.activity.smallUrl);
            Log.d("main image", "intent start1");
            this.activity.startActivity(intent);
            return;
        }
        // With the panel open, a first tap therefore only collapses it, and a second tap opens the
        // full image.
        this.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
