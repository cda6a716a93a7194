/*
 * Stand-in for TapTargetView (com.getkeepsafe.taptargetview; the served 1.13.3 is built on
 * androidx): a hint laid over the whole activity that circles one view and shows a title and a
 * description. A tap on the target goes to Listener.onTargetClick, a tap elsewhere on a cancelable
 * hint to Listener.onTargetCancel; by default both dismiss it.
 */
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TapTargetView extends View {
    private final TapTarget target;
    private final Listener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean dismissed;

    TapTargetView(Context context, TapTarget target, Listener listener) {
        super(context);
        this.target = target;
        this.listener = listener == null ? new Listener() : listener;
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    /** Lays the hint over the activity's window and returns it. */
    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity, target, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Removes the hint once and tells the listener whether the target was tapped. */
    public void dismiss(boolean tappedTarget) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        listener.onTargetDismissed(this, tappedTarget);
    }

    private float[] targetCenter() {
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.view.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        return new float[]{targetLocation[0] - ownLocation[0] + target.view.getWidth() / 2f,
                targetLocation[1] - ownLocation[1] + target.view.getHeight() / 2f};
    }

    private float targetRadius() {
        return Math.max(target.view.getWidth(), target.view.getHeight()) / 2f + 8 * density;
    }

    private int color(int resource) {
        return getResources().getColor(resource);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] center = targetCenter();
        float radius = targetRadius();
        canvas.drawColor(color(target.dimColor));
        paint.setColor(color(target.outerCircleColor));
        if (target.drawShadow) {
            paint.setShadowLayer(8 * density, 0, 2 * density, 0x80000000);
        }
        canvas.drawCircle(center[0], center[1], Math.max(radius * 3, 160 * density), paint);
        paint.clearShadowLayer();
        paint.setColor(color(target.targetCircleColor));
        canvas.drawCircle(center[0], center[1], radius, paint);

        // The text goes below a target in the upper half of the screen, above one in the lower half.
        int margin = (int) (24 * density);
        int width = Math.max(1, getWidth() - 2 * margin);
        textPaint.setColor(color(target.textColor));
        textPaint.setTextSize(20 * density);
        StaticLayout title = new StaticLayout(target.title, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        textPaint.setTextSize(16 * density);
        StaticLayout description = new StaticLayout(target.description == null ? "" : target.description,
                textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        float top = center[1] < getHeight() / 2f ? center[1] + radius + margin
                : center[1] - radius - margin - title.getHeight() - description.getHeight();
        canvas.save();
        canvas.translate(margin, top);
        textPaint.setTextSize(20 * density);
        title.draw(canvas);
        canvas.translate(0, title.getHeight());
        textPaint.setTextSize(16 * density);
        description.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !dismissed) {
            float[] center = targetCenter();
            if (Math.hypot(event.getX() - center[0], event.getY() - center[1]) <= targetRadius()) {
                listener.onTargetClick(this);
            } else if (target.cancelable) {
                listener.onTargetCancel(this);
            }
        }
        return true;
    }

    /** Callbacks of a hint; each default does what a hint does when nobody overrides it. */
    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }

        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        }
    }
}
