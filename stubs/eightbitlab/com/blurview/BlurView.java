/*
 * Stand-in for BlurView (com.eightbitlab:blurview is not served): a frame drawn over the screen with
 * the translucent background its layout gives, in place of a live blur of the root view. The
 * set-up chain (setupWith, blurAlgorithm, blurRadius) is accepted as is.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerSettings setupWith(ViewGroup rootView) {
        return new ControllerSettings();
    }

    public class ControllerSettings {
        public ControllerSettings blurAlgorithm(BlurAlgorithm algorithm) {
            return this;
        }

        public ControllerSettings blurRadius(float radius) {
            return this;
        }
    }
}
