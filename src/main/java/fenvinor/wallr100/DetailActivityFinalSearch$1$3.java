package fenvinor.wallr100;

/**
 * Main-thread cleanup when the picked image could not be opened, read, decoded or set as the
 * wallpaper. $1 resets transitionInProgress before posting this.
 */
final class DetailActivityFinalSearch$1$3 implements Runnable {
    private DetailActivityFinalSearch$1 owner;

    DetailActivityFinalSearch$1$3(DetailActivityFinalSearch$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressPercentage.setVisibility(8);
        this.owner.activity.loadingTextUnderPercentage.setVisibility(8);
        this.owner.activity.loadingTextUnderPercentage.setText("");
        this.owner.activity.progressPercentage.setText("");
        this.owner.activity.progressSpinner.setVisibility(0);
        this.owner.activity.loadingTextUnderPercentage.setVisibility(8);
        this.owner.activity.blurView.setVisibility(8);
        try {
            // This uses the same guarded toast as the other runnables.
            ToastHelper.error(this.owner.activity.getBaseContext(), "Oops. Something went wrong", 0, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
