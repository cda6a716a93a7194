package fenvinor.wallr100;

/**
 * Success UI after reapplying the saved file: hides the loading views, sets wallpaperEdited,
 * clears transitionInProgress and shows a confirmation.
 */
final class DetailActivityFinalSearch$16$2 implements Runnable {
    private DetailActivityFinalSearch$16 owner;

    DetailActivityFinalSearch$16$2(DetailActivityFinalSearch$16 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.progressSpinner.setVisibility(8);
        this.owner.activity.loadingTextUnderSpinkit.setVisibility(8);
        this.owner.activity.blurView.setVisibility(8);
        this.owner.activity.wallpaperEdited = true;
        this.owner.activity.transitionInProgress = false;
        try {
            ToastHelper.success(this.owner.activity.getBaseContext(), "Your wallpaper has been set!", 0, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
