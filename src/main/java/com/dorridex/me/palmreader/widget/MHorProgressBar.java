/*
 * Keeps one value, durProgress, that both touches and setDurProgress write and onDraw renders.
 * Touch positions become 0..100 through progressAt and reach the ProgressListener as
 * moveStartProgress, then durProgressChange, then moveStopProgress. setDurProgress calls
 * setDurProgress and durProgressChange instead. The thumb's radius is half the view height, and
 * the track is inset by that radius so the thumb stays inside the view.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider from 0 to 100: a track, its filled part and a round thumb. Touch down, drag
 * and release report the touched progress to the ProgressListener.
 */
public class MHorProgressBar extends View {

    private static final float MAX_PROGRESS = 100;

    /**
     * Both writers clamp it, so it stays within 0..100.
     */
    private float durProgress;
    private ProgressListener progressListener;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MHorProgressBar(Context context) {
        this(context, null);
    }

    public MHorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x66 gives a track of about 40% white under an amber fill and a white thumb.
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setColor(0xFFFFC107);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Moves the thumb to progress (clamped to 0..100) and passes the value to the listener's
     * setDurProgress and durProgressChange, so what follows the thumb follows a snap too.
     */
    public void setDurProgress(float progress) {
        durProgress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
        if (progressListener != null) {
            progressListener.setDurProgress(durProgress);
            progressListener.durProgressChange(durProgress);
        }
    }

    private float thumbRadius() {
        // Depends on the height, so the geometry is 0 until layout.
        return getHeight() / 2f;
    }

    /**
     * The thumb's centre runs from thumbRadius to width - thumbRadius, so x maps to progress over
     * that span; for example, a touch at the centre gives 50.
     */
    private float progressAt(float x) {
        float span = getWidth() - 2 * thumbRadius();
        // Guards against a view narrower than its thumb, or not yet laid out, where the span would
        // be zero or negative.
        if (span <= 0) {
            return 0;
        }
        // Example: width 200 and height 20 give r = 10 and span = 180; a touch at x = 100 maps to
        // (100-10)/180*100 = 50, and x = 5 clamps to 0.
        return Math.max(0, Math.min((x - thumbRadius()) / span * MAX_PROGRESS, MAX_PROGRESS));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float progress = progressAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Touches write the field directly, so the listener's setDurProgress is never
                // called during a drag.
                durProgress = progress;
                invalidate();
                if (progressListener != null) {
                    progressListener.moveStartProgress(progress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                durProgress = progress;
                invalidate();
                if (progressListener != null) {
                    progressListener.durProgressChange(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so every start is followed by a stop.
            case MotionEvent.ACTION_CANCEL:
                durProgress = progress;
                invalidate();
                if (progressListener != null) {
                    progressListener.moveStopProgress(progress);
                }
                return true;
        }
        // Other actions, such as extra pointers, get View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * A wrap_content height is 24dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 3.0 this is 72px, giving a 36px thumb radius.
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float centerY = getHeight() / 2f;
        // The inverse of progressAt: width 200, height 20 and progress 50 give 10 + 180*0.5 = 100.
        float thumbX = r + (getWidth() - 2 * r) * durProgress / MAX_PROGRESS;
        // The line stroke is half the radius, so it is thinner than the thumb.
        trackPaint.setStrokeWidth(r / 2);
        progressPaint.setStrokeWidth(r / 2);
        canvas.drawLine(r, centerY, getWidth() - r, centerY, trackPaint);
        // The fill is drawn over the track, and the thumb last so it covers the line ends.
        canvas.drawLine(r, centerY, thumbX, centerY, progressPaint);
        canvas.drawCircle(thumbX, centerY, r, thumbPaint);
    }
}
