/*
 * Finishes crystallising on the UI thread. It hides the blur overlay and spinner, and collapses
 * the sliding panel if it is expanded or anchored. When a bitmap was produced, it shows the bitmap
 * and marks the wallpaper as crystallised and edited.
 */
package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinalSearch$21$2 implements Runnable {
    private DetailActivityFinalSearch$21 host;
    private Bitmap bitmap;

    DetailActivityFinalSearch$21$2(DetailActivityFinalSearch$21 task,
                                   Bitmap bitmap) {
        this.host = task;
        this.bitmap = bitmap;
    }

    public final void run() {
        host.search.blurView.setVisibility(View.GONE);
        host.search.progressSpinner.setVisibility(View.GONE);
        // The panel may be absent. Only the expanded and anchored states are collapsed, and a
        // hidden or already collapsed panel is left alone.
        if ((host.search.slidingPanel != null)
                && ((host.search.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                || (host.search.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))) {
            host.search.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        Log.d("taG", "inside set");
        // With a null bitmap, the overlay is still cleared, but the picture and both flags stay
        // unchanged.
        if (bitmap != null) {
            Log.d("taG", "inside set1");
            host.search.mainPicture.setImageBitmap(bitmap);
            Log.d("taG", "inside set2");
            host.search.crystallised = true;
            host.search.wallpaperEdited = true;
        }
    }
}
