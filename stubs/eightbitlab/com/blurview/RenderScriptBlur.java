/*
 * Stand-in for BlurView's RenderScript blur (com.eightbitlab:blurview is not served): the
 * algorithm the set-up chain names; the stand-in BlurView draws no blur with it.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {
    public RenderScriptBlur(Context context) {
    }
}
