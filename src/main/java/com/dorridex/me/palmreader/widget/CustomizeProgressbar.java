/*
 * Draws a rounded bar with two paints: a full-width translucent track, then a gradient fill. The
 * fill's shader is rebuilt on each draw to span only the filled width, so the whole colour range
 * always fits inside the filled part. The setters only store their value and invalidate.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled with a gradient up to currentCount out of MAX_COUNT, over a faint track.
 */
public class CustomizeProgressbar extends View {

    private static final int MAX_COUNT = 100;

    private int currentCount;
    /**
     * Both white by default, so the fill is plain until colours are set; LinearGradient needs at
     * least two colours.
     */
    private int[] gradientColors = {Color.WHITE, Color.WHITE};
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public CustomizeProgressbar(Context context) {
        this(context, null);
    }

    public CustomizeProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x33 makes the track about 20% opaque white.
        trackPaint.setColor(0x33FFFFFF);
    }

    /**
     * @param count 0..MAX_COUNT; values outside are clamped.
     */
    public void setCurrentCount(int count) {
        currentCount = Math.max(0, Math.min(count, MAX_COUNT));
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    /**
     * A wrap_content height is 8dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2.0 this is 16px; resolveSize uses it for wrap_content but honours
        // an exact size or a smaller at-most limit.
        int height = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Example: width 300 and count 40 give 300*40/100f = 120px.
        float right = getWidth() * currentCount / (float) MAX_COUNT;
        // A count of 0 draws only the track and skips building a gradient of zero width.
        if (right <= 0) {
            return;
        }
        rect.set(0, 0, right, getHeight());
        barPaint.setShader(new LinearGradient(0, 0, right, 0, gradientColors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
