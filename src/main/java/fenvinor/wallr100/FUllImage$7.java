/*
 * Keeps the viewer's fullscreen state in step with system UI changes made outside the app, such as
 * the user revealing the system bars.
 */
package fenvinor.wallr100;

import android.view.View;

final class FUllImage$7 implements View.OnSystemUiVisibilityChangeListener {
    private FUllImage activity;

    FUllImage$7(FUllImage activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // When the FULLSCREEN bit is cleared, the bars are visible, so the normal layout is
        // applied. Otherwise the immersive flags are set again.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            this.activity.showSystemUi();
        } else {
            this.activity.hideSystemUi();
        }
    }
}
