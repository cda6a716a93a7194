package fenvinor.wallr100;

import android.graphics.Bitmap;
import android.util.Log;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class DetailActivityFinal$22$1
        implements Runnable {
    private DetailActivityFinal$22 asyncTask;
    private Bitmap val$a;

    DetailActivityFinal$22$1(DetailActivityFinal$22 detailActivityFinal$22,Bitmap bitmap) {
        this.asyncTask = detailActivityFinal$22;
        val$a = bitmap;
    }

    @Override
    public final void run() {
        // 8 is View.GONE. The blur and spinner are hidden on every run, even when no bitmap
        // arrived.
        this.asyncTask.activity.blurView.setVisibility(8);
        this.asyncTask.activity.progressSpinner.setVisibility(8);
        if (this.asyncTask.activity.slidingPanel != null && (this.asyncTask.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || this.asyncTask.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            this.asyncTask.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        Log.d("taG", "inside set");
        // The picture and flags change only for a non-null bitmap. Otherwise the current picture
        // stays and the failure toast shows.
        if (val$a != null) {
            Log.d("taG", "inside set1");
            this.asyncTask.activity.mainPicture.setImageBitmap(val$a);
            this.asyncTask.activity.operationInProgress = false;
            Log.d("taG", "inside set2");
            this.asyncTask.activity.inEditMode = true;
            this.asyncTask.activity.crystallised = true;
        } else {
            this.asyncTask.activity.operationInProgress = false;
            ToastHelper.error(this.asyncTask.activity, "Oops. Something went wrong", 0, true).show();
        }
    }
}
