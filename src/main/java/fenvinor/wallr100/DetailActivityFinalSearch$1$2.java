package fenvinor.wallr100;

/**
 * Main-thread cleanup after an exception while applying the picked image. It leaves
 * transitionInProgress alone because $1 resets it before posting this.
 */
final class DetailActivityFinalSearch$1$2 implements Runnable {
    private DetailActivityFinalSearch$1 owner;

    DetailActivityFinalSearch$1$2(DetailActivityFinalSearch$1 owner) {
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
        // This message is shown for any Exception caught around the wallpaper step in $1.
        try {
            ToastHelper.error(this.owner.activity.getBaseContext(), "Not enough space!", 0, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
