package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinal$22$1
        implements Runnable {
    private DetailActivityFinal$22 task;
    private Bitmap lowPolyBitmap;

    DetailActivityFinal$22$1(DetailActivityFinal$22 task,Bitmap bitmap) {
        this.task = task;
        lowPolyBitmap = bitmap;
    }

    @Override
    public final void run() {
        // The blur and spinner are hidden on every run, even when no bitmap arrived.
        this.task.activity.blurView.setVisibility(View.GONE);
        this.task.activity.progressSpinner.setVisibility(View.GONE);
        if (this.task.activity.slidingPanel != null && (this.task.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || this.task.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            this.task.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        Log.d("taG", "inside set");
        // The picture and flags change only for a non-null bitmap. Otherwise the current picture
        // stays and the failure toast shows.
        if (lowPolyBitmap != null) {
            Log.d("taG", "inside set1");
            this.task.activity.mainPicture.setImageBitmap(lowPolyBitmap);
            this.task.activity.operationInProgress = false;
            Log.d("taG", "inside set2");
            this.task.activity.inEditMode = true;
            this.task.activity.crystallised = true;
        } else {
            this.task.activity.operationInProgress = false;
            ToastHelper.error(this.task.activity, "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
        }
    }
}
