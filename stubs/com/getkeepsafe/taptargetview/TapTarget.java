/*
 * Stand-in for TapTargetView's TapTarget (com.getkeepsafe.taptargetview; the served 1.13.3 is
 * built on androidx): the view a hint circles, its title and description, and the colours
 * (resource ids) it is drawn with.
 */
package com.getkeepsafe.taptargetview;

import android.support.annotation.ColorRes;
import android.view.View;

public class TapTarget {
    final View view;
    final CharSequence title;
    final CharSequence description;
    int outerCircleColor = android.R.color.holo_blue_dark;
    int targetCircleColor = android.R.color.white;
    int textColor = android.R.color.white;
    int dimColor = android.R.color.transparent;
    boolean drawShadow;
    boolean cancelable = true;

    TapTarget(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, title, description);
    }

    public TapTarget outerCircleColor(@ColorRes int color) {
        outerCircleColor = color;
        return this;
    }

    public TapTarget targetCircleColor(@ColorRes int color) {
        targetCircleColor = color;
        return this;
    }

    public TapTarget textColor(@ColorRes int color) {
        textColor = color;
        return this;
    }

    public TapTarget dimColor(@ColorRes int color) {
        dimColor = color;
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        drawShadow = draw;
        return this;
    }

    /** A cancelable hint is cancelled by a tap outside its target. */
    public TapTarget cancelable(boolean status) {
        cancelable = status;
        return this;
    }
}
