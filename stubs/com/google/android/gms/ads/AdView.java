/*
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads is not served; ads are a
 * service that is not rebuilt): an empty strip in the banner's place; loading
 * and the lifecycle calls do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
