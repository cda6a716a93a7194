/*
 * Stand-in for WaveSwipeRefreshLayout (not served): the support library's SwipeRefreshLayout, with
 * the wave colour given to the progress circle's background.
 */
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {
    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveRGBColor(int red, int green, int blue) {
        setProgressBackgroundColorSchemeColor(Color.rgb(red, green, blue));
    }

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
