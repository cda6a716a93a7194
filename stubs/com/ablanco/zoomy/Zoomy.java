// Stand-in for Zoomy (com.ablanco.zoomy, not served): pinch to zoom on a registered view, which
// grows under the fingers and settles back when they lift; a single tap goes to its TapListener.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Scales the registered view itself in place, held between 1x and 4x, and springs it back to 1x
 * when the touch ends; real Zoomy instead zooms a copy drawn over the activity's window, and
 * offers double-tap, long-press and zoom listeners that this stub does not have.
 */
public class Zoomy {

    public static class Builder {
        private final Activity activity;
        private View target;
        private TapListener tapListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder tapListener(TapListener tapListener) {
            this.tapListener = tapListener;
            return this;
        }

        /** Takes over the target's touches: taps and pinches. */
        public void register() {
            final View view = target;
            final TapListener listener = tapListener;
            final GestureDetector tapDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    if (listener != null) {
                        listener.onTap(view);
                    }
                    return true;
                }
            });
            final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(1f, Math.min(4f, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    scaleDetector.onTouchEvent(event);
                    if (!scaleDetector.isInProgress()) {
                        tapDetector.onTouchEvent(event);
                    }
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        v.animate().scaleX(1f).scaleY(1f);
                    }
                    return true;
                }
            });
        }
    }
}
