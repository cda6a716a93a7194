/*
 * Stand-in for Android-ExpandIcon's ExpandIconView (com.github.zagum:Android-ExpandIcon is not
 * served): an arrow drawn as two strokes that points down in state MORE and up in state LESS,
 * turning over in a short animation when asked to.
 */
package com.github.zagum.expandicon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {
    public static final int MORE = 0;
    public static final int LESS = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** -1 points the arrow down, 1 points it up. */
    private float direction = -1;
    private int state = MORE;

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setState(int state, boolean animate) {
        this.state = state;
        float target = state == MORE ? -1 : 1;
        if (!animate) {
            direction = target;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(direction, target);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                direction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight();
        float middle = height / 2, rise = direction * height / 6;
        canvas.drawLine(width / 4, middle - rise, width / 2, middle + rise, paint);
        canvas.drawLine(width / 2, middle + rise, width * 3 / 4, middle - rise, paint);
    }
}
