/*
 * Passes a RippleEffect its size on every resize, each touch along with the result of normal
 * handling, and a draw call from onDraw.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that shows a RippleEffect on touch; clicks still reach its OnClickListener.
 */
public class RippleRelativeLayout extends RelativeLayout {

    private RippleEffect ripple;

    public RippleRelativeLayout(Context context) {
        this(context, null);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripple = new RippleEffect(context, this, null, Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the RippleEffect's size in step with the layout's.
        ripple.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs first so click handling still happens; RippleEffect gets its
        // result and decides the returned value.
        return ripple.onTouch(event, super.onTouchEvent(event));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ripple.drawRipple(canvas);
    }
}
