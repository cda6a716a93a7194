/*
 * Stand-in for SpinKit's SpinKitView (Android-SpinKit is not served): a plain indeterminate
 * progress bar, so the layouts that show a loading spinner inflate and show it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
