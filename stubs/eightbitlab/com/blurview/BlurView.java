/*
 * Stand-in for BlurView (com.eightbitlab:blurview is not served): a frame drawn over the screen with
 * the translucent background its layout gives, in place of a live blur of the root view. The
 * set-up chain (setupWith, blurAlgorithm, blurRadius) keeps its settings.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    ViewGroup rootView;
    BlurAlgorithm blurAlgorithm;
    float blurRadius;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSettings setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        return new ControllerSettings();
    }

    public class ControllerSettings {
        public ControllerSettings blurAlgorithm(BlurAlgorithm algorithm) {
            blurAlgorithm = algorithm;
            return this;
        }

        public ControllerSettings blurRadius(float radius) {
            blurRadius = radius;
            return this;
        }
    }
}
