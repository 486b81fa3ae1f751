/*
 * Draws a scanner overlay. A translucent black tint covers the whole view, a hole is cut into it
 * in the shape of the fill bitmap, a bar bitmap slides down through that hole while running, and
 * the frame drawable goes on top. onLayout works out the hole, bar and matrix positions that
 * onDraw reads. The animation is a loop between the view and its handler: start() posts message 0,
 * the handler invalidates, and each onDraw while running moves the bar one step and posts the next
 * message. stop() ends the loop by clearing running and the queue; bitmaps are recycled on detach
 * and decoded again on the next attach.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.ScreenUtils;

import java.lang.ref.WeakReference;

public class FutureRecognizeMark extends View {

    private Context context;

    private Drawable markDrawable;
    private Drawable fillDrawable;
    private Drawable radarDrawable;

    private Bitmap fillBitmap;
    private Bitmap radarBitmap;

    // 线程消息
    private FutureMarkHandler handler;
    /**
     * Delay in milliseconds between frame messages. It is static, so every instance shares it.
     */
    private static int frameInterval = 20;

    private Paint fillPaint;
    private Paint radarPaint;

    private RectF viewRect;
    private RectF markRect;

    private Matrix matrix;

    private PorterDuffXfermode clearMode;

    private int tintColor;

    /**
     * Serves both as inSampleSize when decoding and as the matrix scale, so a bitmap decoded at
     * 1/n size is drawn back at full size; with 1 nothing is scaled.
     */
    private int sampleSize = 1;

    /**
     * Gates both the drawing of the bar and the posting of the next frame in onDraw.
     */
    private Boolean running = false;
    private float markTop = 0;
    private float radarX = 0;
    private float radarHeight = 0;
    private float fillHeight = 0;
    /**
     * Offset at which the bar's bottom meets the hole's bottom, set in onLayout as fillHeight
     * minus radarHeight.
     */
    private float scanLimit = 0;

    /**
     * Vertical offset of the bar from markTop. It grows to scanLimit plus 60 dp, then restarts at
     * minus radarHeight.
     */
    private float scanOffset = 0;
    /**
     * Distance from the view's top to the hole: status bar height plus 56 dp plus 32 dp, fixed at
     * construction.
     */
    private float topOffset = 0;

    /**
     * Bar opacity, 0 to 255, lowered while the bar runs past scanLimit.
     */
    private int alpha = 255;

    public FutureRecognizeMark(Context context) {
        this(context, null);
    }

    public FutureRecognizeMark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FutureRecognizeMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        fillPaint = new Paint();
        radarPaint = new Paint();

        viewRect = new RectF();
        markRect = new RectF();

        matrix = new Matrix();

        // Black at alpha 0xcc (204 of 255), the dimming drawn everywhere outside the hole.
        tintColor = Color.parseColor("#cc000000");

        // Only markDrawable is drawn; fillDrawable and radarDrawable serve only for their
        // intrinsic sizes in onLayout.
        markDrawable = ContextCompat.getDrawable(getContext(), R.drawable.future_mark_big);
        fillDrawable = ContextCompat.getDrawable(getContext(), R.drawable.future_mark_fill_big);
        radarDrawable = ContextCompat.getDrawable(getContext(),R.drawable.scan_radar_new);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        fillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.future_mark_fill_big, options);
        radarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_radar_new, options);

        // DST_OUT erases the destination wherever the source is opaque, so drawing the fill bitmap
        // punches its shape out of the tint.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        // Bound to the Looper of the thread that builds the view, so frame messages are handled on
        // that thread.
        handler = new FutureMarkHandler(this);

        topOffset = ScreenUtils.getStatusBarHeight(context) + ScreenUtils.dpToPx(context, 56) + ScreenUtils.dpToPx(context, 32);
    }

    /**
     * scanOffset and alpha are not reset here, so a start after stop resumes the bar where it
     * halted.
     */
    public void start() {
        running = true;
        // release() drops the handler; a later start makes a new one.
        if (handler == null)
            handler = new FutureMarkHandler(this);
        handler.sendEmptyMessageDelayed(0, frameInterval);
    }

    /**
     * Clearing running keeps onDraw from reposting, and removing the queued message drops the
     * pending frame.
     */
    public void stop() {
        running = false;
        if(handler!=null)
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        if(handler!=null){
            handler=null;
        }
    }

    /**
     * Decodes again the bitmaps that onDetachedFromWindow recycled, for a view attached anew.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both bitmaps are recycled together on detach, so checking the fill bitmap alone tells
        // whether both need decoding. On the first attach they are still the constructor's, and
        // nothing is decoded.
        if (fillBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            fillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.future_mark_fill_big, options);
            radarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_radar_new, options);
        }
    }

    /**
     * 视图分离时回收位图。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drawing a recycled bitmap throws, which is why onAttachedToWindow decodes them again
        // before the next draw.
        if (fillBitmap != null && !fillBitmap.isRecycled()) {
            fillBitmap.recycle();
        }
        if (radarBitmap != null && !radarBitmap.isRecycled()) {
            radarBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // PorterDuffXfermode 就是来自使用Paint这个画笔在画布上画东西的时候的各种混合模式。
        // 使用canvas.saveLayer()，其中比较重要的就是saveFlags这个参数，其他的参数和save()相同。
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // The offscreen layer bounded by viewRect keeps DST_OUT from erasing what lies under this
        // view; only the tint inside the layer loses the hole.
        int layerId = canvas.saveLayer(viewRect, null, saveFlags);

        // 画底色
        canvas.drawColor(tintColor);

        // 用DST_OUT模式把遮罩区域从底色中挖掉
        fillPaint.setXfermode(clearMode);

        // 画遮罩，遮罩以外的部分会被canvas覆盖掉。
        canvas.drawBitmap(fillBitmap, matrix, fillPaint);

        // 覆盖部分选择源图像，后续的canvas绘图结果会保持原来的样子显示
        fillPaint.setXfermode(null);
        // Composites the tint-with-hole layer onto the real canvas. The bar drawn after this is
        // not erased by the mask.
        canvas.restoreToCount(layerId);

        // 画扫描条
        if(running) {
            radarPaint.setAlpha(alpha);
            // Drawn at markTop plus scanOffset, so an offset of 0 puts the bar's top on the hole's
            // top.
            canvas.drawBitmap(radarBitmap, radarX, markTop + scanOffset, radarPaint);
        }

        // 画外框
        markDrawable.draw(canvas);

        // 扫描条滚动逻辑
        if(running){
            // Example at 5 dp = 15 px with fillHeight 600 and radarHeight 100, so scanLimit is
            // 500. The bar steps 15 px per frame until it reaches 510. The tail then covers
            // offsets 510 to 675, twelve frames, each taking 255/12 = 21 off alpha, which leaves
            // 3. At 690 the bar jumps back to -100.
            if(scanOffset < scanLimit){
                // 正常扫描
                scanOffset += ScreenUtils.dpToPx(context, 5);
                alpha = 255;
            } else if(scanOffset >= scanLimit && scanOffset <= (scanLimit + ScreenUtils.dpToPx(context, 60))){
                // 向下继续收尾
                alpha -= (255 /12);
                scanOffset += ScreenUtils.dpToPx(context, 5);

            } else {
                // 重置
                scanOffset = -radarHeight;
                alpha = 255;
            }
            // Each draw while running posts one message, keeping the loop going at frameInterval
            // plus draw time.
            handler.sendEmptyMessageDelayed(0, frameInterval);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 记住view区域
        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = right - left;
        viewRect.bottom = bottom - top;

        // 记住外框的区域
        markRect.left = (right - left) / 2 - fillDrawable.getIntrinsicWidth() / 2;
        markRect.top = topOffset;
        markRect.right = (right - left) / 2 + fillDrawable.getIntrinsicWidth() / 2;
        markRect.bottom = markRect.top + fillDrawable.getIntrinsicHeight();
        // Cached so onDraw can place the bar relative to the hole's top.
        markTop = markRect.top;

        // 扫描条
        radarX = (right - left) / 2 - radarDrawable.getIntrinsicWidth() / 2;
        radarHeight = radarDrawable.getIntrinsicHeight();
        fillHeight = fillDrawable.getIntrinsicHeight();
        scanLimit = fillHeight - radarHeight;

        // The frame and the fill share this rectangle, which is sized by the fill drawable.
        markDrawable.setBounds((int) markRect.left, (int) markRect.top, (int) markRect.right, (int) markRect.bottom);
        fillDrawable.setBounds((int) markRect.left, (int) markRect.top, (int) markRect.right, (int) markRect.bottom);

        // 将遮罩放到正确的位置
        matrix.setScale(sampleSize, sampleSize, 0, 0);
        matrix.postTranslate(markRect.left, markRect.top);
    }

    /**
     * Static nested class holding a WeakReference, so queued messages do not keep the view from
     * being collected.
     */
    private static class FutureMarkHandler extends Handler {
        private WeakReference<FutureRecognizeMark> markRef;
        public FutureMarkHandler(FutureRecognizeMark mark) {
            markRef = new WeakReference<>(mark);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.e("HandRecognizeMark", "handleMessage: ");
            switch (msg.what) {
                case 0:
                    if (markRef != null && markRef.get() != null) {
                        // invalidate leads to onDraw, which advances the bar and posts the next
                        // message.
                        markRef.get().invalidate();
                        Logger.e("HandRecognizeMark", "handleMessage:正在做动画 ");
                    }else {
                        // Once the view is gone, no draw reposts a message, so the loop ends here.
                        Logger.e("HandRecognizeMark", "handleMessage:weakReference 为空了 ");
                    }
                    break;
            }
        }
    }
}
