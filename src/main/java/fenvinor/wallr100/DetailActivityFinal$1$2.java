package fenvinor.wallr100;

/**
 * Main-looper cleanup after an exception while getting the WallpaperManager or setting the
 * wallpaper. The background thread clears operationInProgress before posting this, so it is not
 * reset here.
 */
final class DetailActivityFinal$1$2 implements Runnable {
    private DetailActivityFinal$1 task; 

            @Override
            public final void run() {
                this.task.activity.progressPercentage.setVisibility(8);
                this.task.activity.loadingTextUnderPercentage.setVisibility(8);
                this.task.activity.loadingTextUnderPercentage.setText("");
                this.task.activity.progressPercentage.setText("");
                this.task.activity.progressSpinner.setVisibility(0);
                this.task.activity.loadingTextUnderPercentage.setVisibility(8);
                this.task.activity.blurView.setVisibility(8);
                try {
                        // A NullPointerException from the toast goes to Crashlytics.logException.
                        ToastHelper.error(this.task.activity.getBaseContext(), "Not enough space!", 0, true).show();
                } catch (NullPointerException e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                }
            }

    DetailActivityFinal$1$2(DetailActivityFinal$1 task) {
        this.task = task;
    }
}
