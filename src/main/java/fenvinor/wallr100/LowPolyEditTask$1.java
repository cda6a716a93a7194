/*
 * UI-thread result step of LowPolyEditTask. It hides the blur overlay and spinner and collapses
 * the sliding panel if it is expanded or anchored. It then either shows the given bitmap in
 * mainPicture and sets the edit flags, or shows an error toast when the bitmap is null.
 */
package fenvinor.wallr100;

import android.view.View;
import android.widget.Toast;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class LowPolyEditTask$1 implements Runnable {
    private LowPolyEditTask task;
    /**
     * The low-poly result to display, or null when decoding or saving failed in LowPolyEditTask.
     */
    private android.graphics.Bitmap bitmap;

    LowPolyEditTask$1(LowPolyEditTask task, android.graphics.Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    public final void run() {
        this.task.activity.blurView.setVisibility(View.GONE);
        this.task.activity.progressSpinner.setVisibility(View.GONE);
        // slidingPanel is checked for null first, so a missing panel is skipped; a panel in any
        // other state is left as it is.
        if(this.task.activity.slidingPanel != null && (this.task.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || this.task.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            this.task.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        android.util.Log.d("taG", "inside set");
        // The overlay is hidden even without a bitmap, but the edit flags are set only when one
        // exists. Otherwise the current picture stays and the failure toast shows.
        if(this.bitmap != null) {
            android.util.Log.d("taG", "inside set1");
            this.task.activity.mainPicture.setImageBitmap(this.bitmap);
            this.task.activity.transitionInProgress = false;
            android.util.Log.d("taG", "inside set2");
            this.task.activity.wallpaperEdited = true;
            this.task.activity.crystallised = true;

        } else {
            this.task.activity.transitionInProgress = false;
            ToastHelper.error(this.task.activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
        }
    }
}
