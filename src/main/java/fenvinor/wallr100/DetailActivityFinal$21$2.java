/*
 * Carries a finished bitmap to the views. It hides the blur overlay and spinner, collapses the
 * sliding panel when it is expanded or anchored, and shows the bitmap in mainPicture while setting
 * crystallised and inEditMode.
 */
package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinal$21$2 implements Runnable {
    private DetailActivityFinal$21 task;
    private Bitmap bitmap;

    DetailActivityFinal$21$2(DetailActivityFinal$21 task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        task.activity.blurView.setVisibility(View.GONE);
        task.activity.progressSpinner.setVisibility(View.GONE);
        // A null panel is skipped, and any other panel state is left as it is.
        if (task.activity.slidingPanel != null && (task.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                task.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            task.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        Log.d("taG", "inside set");
        // With a null bitmap the overlay is still hidden, but the picture and both flags stay as
        // they were.
        if (bitmap != null) {
            Log.d("taG", "inside set1");
            task.activity.mainPicture.setImageBitmap(bitmap);

            Log.d("taG", "inside set2");
            task.activity.crystallised = true;
            task.activity.inEditMode = true;
        }
    }
}
