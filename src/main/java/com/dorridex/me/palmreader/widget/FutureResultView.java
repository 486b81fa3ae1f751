/*
 * Overlays a foreground and a background bitmap at the view's origin, the foreground with the
 * stored alpha and the background with 100 minus it. setAlpha clamps its argument to 0–100, stores
 * it and redraws.
 */
package com.dorridex.me.palmreader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FutureResultView extends View {
    private Bitmap backBitmap;
    /**
     * Foreground opacity in the 0–100 range set by setAlpha. It is used both directly and as 100
     * minus itself.
     */
    private int alpha;
    private Bitmap foreBitmap;

    public FutureResultView(Context context) {
        super(context);
    }

    public FutureResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint forePaint = new Paint();
        float x = getX();
        float y = getY();
        forePaint.setStyle(Paint.Style.STROKE);
        forePaint.setAlpha(alpha);
        // A bitmap that is not set is skipped, so the view draws blank instead of failing.
        if (foreBitmap != null)
            canvas.drawBitmap(foreBitmap,0,0,forePaint);
        Paint backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        // Opacities move in opposite directions: an alpha of 30 gives the foreground 30 and the
        // background 70.
        backPaint.setAlpha(100 - alpha);
        if (backBitmap != null)
            canvas.drawBitmap(backBitmap,0,0,backPaint);
        ImageView imageView = new ImageView(getContext());
        imageView.setAlpha(0.9f);
    }

    /**
     * 设置前景透明度
     * @param mAlpha 范围0-100
     */
    @Override
    @SuppressLint("Range")
    public void setAlpha(float mAlpha) {
        // Clamping example: 150 becomes 100, -5 becomes 0, and 42.7 passes through to be cut to 42
        // by the int cast.
        if (mAlpha >= 100) {
            mAlpha = 100;
        }
        if (mAlpha <= 0) {
            mAlpha = 0;
        }
        // super.setAlpha is never called, so the view's own alpha property stays unchanged; only
        // the bitmaps' paint alpha moves.
        alpha = (int) mAlpha;
        // 刷新控件
        invalidate();
    }
}
