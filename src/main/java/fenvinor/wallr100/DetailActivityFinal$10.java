/*
 * Click handler for the main image. When the sliding panel is missing or in any state other than
 * expanded or anchored, it opens FUllImage with the large and thumbnail links as the URLLarge and
 * URLMedium extras. When the panel is expanded or anchored, the tap only collapses the panel and
 * opens nothing.
 */
package fenvinor.wallr100;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinal$10 implements View.OnClickListener {
    private DetailActivityFinal activity; 

    DetailActivityFinal$10(DetailActivityFinal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.slidingPanel == null || !(this.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || this.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            Log.d("main image", "clicked");
            Intent mainImageIntent = new Intent(this.activity, FUllImage.class);
            mainImageIntent.putExtra("URLLarge", this.activity.largeImageLink);
            mainImageIntent.putExtra("URLMedium", this.activity.thumbImageLink);
            Log.d("main image", "intent start1");
            this.activity.startActivity(mainImageIntent);
            return;
        }
        this.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
