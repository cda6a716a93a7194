/*
 * Stand-in for ColorPickerView 1.0 (com.skydoves.colorpickerview; the served 2.x is built on
 * androidx and has another API): a colour wheel, hue around the centre and saturation from the
 * centre out. Touching it picks the colour under the finger and tells the ColorListener.
 */
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorListener colorListener;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /** The picked colour as six upper-case hex digits, without '#'. */
    public String getColorHtml() {
        return String.format("%06X", 0xFFFFFF & selectedColor);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // SweepGradient runs clockwise on screen, the same way as the angle in colorAt.
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        }
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        Shader centre = new RadialGradient(cx, cy, Math.max(1, radius()), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(sweep, centre, PorterDuff.Mode.SRC_OVER));
        canvas.drawCircle(cx, cy, radius(), paint);
    }

    /** The colour of the wheel at a point of the view; points outside the wheel take its rim. */
    int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = (float) Math.min(1, Math.hypot(dx, dy) / Math.max(1, radius()));
        return Color.HSVToColor(new float[]{hue, saturation, 1});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            selectedColor = colorAt(event.getX(), event.getY());
            if (colorListener != null) {
                colorListener.onColorSelected(selectedColor);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
