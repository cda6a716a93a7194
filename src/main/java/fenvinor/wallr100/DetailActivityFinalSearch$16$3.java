package fenvinor.wallr100;

/**
 * Failure end of reapplying the saved file (not decodable, or the wallpaper was refused): hides
 * the loading views, clears transitionInProgress and shows the error.
 */
final class DetailActivityFinalSearch$16$3 implements Runnable {
    private DetailActivityFinalSearch$16 owner;

    DetailActivityFinalSearch$16$3(DetailActivityFinalSearch$16 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressSpinner.setVisibility(8);
        this.owner.activity.loadingTextUnderSpinkit.setVisibility(8);
        this.owner.activity.blurView.setVisibility(8);
        this.owner.activity.transitionInProgress = false;
        try {
            ToastHelper.error(this.owner.activity.getBaseContext(), "Oops something went wrong", 0, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
