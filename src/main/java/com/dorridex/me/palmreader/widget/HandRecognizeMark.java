/*
 * Draws the hand-scan viewfinder. A translucent black tint covers the view, a hole is cut in the
 * shape of the fill bitmap, centered and raised by offsetDp, a bar slides down through the hole
 * while running, and the frame drawable goes on top. onLayout computes the positions that onDraw
 * reads, and onDraw derives scanLimit from them on every pass. The frame loop runs between view
 * and handler: start() posts message 0, the handler invalidates, and each onDraw while running
 * steps the bar and posts the next message until stop() clears running and the queue. Bitmaps are
 * recycled on detach and decoded again on reattach.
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
import android.graphics.Rect;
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

/**
 * 手部识别取景框
 */
public class HandRecognizeMark extends View {

    private Context context;

    private Drawable markDrawable;
    private Drawable fillDrawable;
    private Drawable radarDrawable;

    private Bitmap markBitmap;
    private Bitmap fillBitmap;
    private Bitmap radarBitmap;

    private HandMarkHandler handler;
    private Paint fillPaint;
    private Paint radarPaint;

    private RectF viewRect;
    private Rect markRect;
    private RectF fillRect;

    private Matrix matrix;

    private PorterDuffXfermode clearMode;

    private int tintColor;

    private int sampleSize = 1;
    /**
     * Raises both the hole's top and the frame this many dp above the vertical center.
     */
    private int offsetDp = 36;

    // 是否正在扫描
    private Boolean running = false;
    // 动画帧间隔
    private static int frameInterval = 5;

    /**
     * Top of the hole, copied from fillRect.top in onLayout. The bar is drawn at this value plus
     * scanOffset.
     */
    private float radarTop = 0;
    private float radarX = 0;
    private float radarHeight = 0;
    private float fillHeight = 0;
    /**
     * Recomputed at the start of each onDraw as fillHeight minus radarHeight. Before the first
     * layout both are 0, so the limit is 0.
     */
    private float scanLimit = 0;

    /**
     * Offset of the bar from radarTop, stepped and reset in onDraw.
     */
    private float scanOffset = 0;

    private int alpha = 255;

    public HandRecognizeMark(Context context) {
        this(context, null);
    }

    public HandRecognizeMark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandRecognizeMark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        fillPaint = new Paint();
        radarPaint = new Paint();

        viewRect = new RectF();
        markRect = new Rect();
        fillRect = new RectF();

        matrix = new Matrix();

        // Black at alpha 0xCC, 204 of 255, the dimming outside the hole.
        tintColor = Color.parseColor("#CC000000");

        markDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hand_mark_big);
        fillDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hand_mark_fill_big);
        radarDrawable = ContextCompat.getDrawable(getContext(), R.drawable.scan_radar_new);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        markBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hand_mark_big, options);
        fillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hand_mark_fill_big, options);
        radarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_radar_new, options);

        // DST_OUT erases the destination where the source is opaque, so the fill bitmap cuts its
        // shape out of the tint.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

       // Bound to the Looper of the thread that builds the view.
       handler = new HandMarkHandler(this);
    }

    /**
     * scanOffset and alpha are not reset, so a restart continues from the bar's last spot.
     */
    public void start() {
        running = true;
        // release() drops the handler; a later start makes a new one.
        if (handler == null)
            handler = new HandMarkHandler(this);
        handler.sendEmptyMessageDelayed(0, frameInterval);
    }

    /**
     * Clearing running stops onDraw from reposting, and removing queued messages drops any pending
     * frame.
     */
    public void stop() {
        running = false;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Decodes again the bitmaps that onDetachedFromWindow recycled, for a view attached anew.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both bitmaps are recycled together on detach, so the fill bitmap's state tells whether
        // both must be decoded.
        if (fillBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            fillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hand_mark_fill_big, options);
            radarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_radar_new, options);
        }
    }

    /**
     * 视图分离时回收位图。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drawing a recycled bitmap throws, which is why onAttachedToWindow decodes them again.
        if (fillBitmap != null && !fillBitmap.isRecycled()) {
            fillBitmap.recycle();
        }
        if (radarBitmap != null && !radarBitmap.isRecycled()) {
            radarBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        scanLimit = fillHeight - radarHeight;
        super.onDraw(canvas);

        // PorterDuffXfermode 就是来自使用Paint这个画笔在画布上画东西的时候的各种混合模式。
        // 使用canvas.saveLayer()，其中比较重要的就是saveFlags这个参数，其他的参数和save()相同。
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // The layer bounded by viewRect limits DST_OUT to this tint, so content under the view is
        // not erased.
        int layerId = canvas.saveLayer(viewRect, null, saveFlags);
        Logger.e("abc mViewRectF", viewRect.toString());
        // 画底色
        canvas.drawColor(tintColor);

        // 用DST_OUT模式把遮罩区域从底色中挖掉
        fillPaint.setXfermode(clearMode);

        // 画遮罩，遮罩以外的部分会被canvas覆盖掉。
        canvas.drawBitmap(fillBitmap, matrix, fillPaint);

        // 覆盖部分选择源图像，后续的canvas绘图结果会保持原来的样子显示
        fillPaint.setXfermode(null);
        // Composites the tint with its hole onto the canvas. Later draws are not affected by the
        // mask.
        canvas.restoreToCount(layerId);

        // 画扫描条
        if (running) {
            radarPaint.setAlpha(alpha);
            // An offset of 0 places the bar's top on the hole's top.
            canvas.drawBitmap(radarBitmap, radarX, radarTop + scanOffset, radarPaint);
        }

        // 画外框
        markDrawable.draw(canvas);

        // 扫描条滚动逻辑
        if(running){
            // Three phases: step 5 dp while below scanLimit, then fade by 255/12 = 21 per frame
            // over a 60 dp tail, then restart above the hole. Example at 5 dp = 15 px with
            // scanLimit 500: the tail covers offsets 510 to 675, twelve frames, leaving alpha at 3
            // before the reset.
            if(scanOffset < scanLimit){
                scanOffset += ScreenUtils.dpToPx(context, 5);
                alpha = 255;
            } else if(scanOffset >= scanLimit && scanOffset <= (scanLimit + ScreenUtils.dpToPx(context, 60))){
                // 向下继续收尾
                alpha -= (255 /12);
                scanOffset += ScreenUtils.dpToPx(context, 5);
            } else {
                // Minus radarHeight puts the bar's bottom at the hole's top, so the bar re-enters
                // from above.
                scanOffset = -radarHeight;
                alpha = 255;
            }
            // One message per running draw keeps the loop alive; a draw after stop() posts
            // nothing.
            handler.sendEmptyMessageDelayed(0, frameInterval);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;

        // 记住view区域
        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = w;
        viewRect.bottom = h;

        // 记住填充的区域
        fillRect.left = w / 2 - fillDrawable.getIntrinsicWidth() / 2;
        // Example with h 1920, a fill height of 900 and 36 dp = 108 px: top = 960 − 450 − 108 =
        // 402.
        fillRect.top = h / 2 - fillDrawable.getIntrinsicHeight() / 2 - ScreenUtils.dpToPx(context, offsetDp);
        fillRect.right = w / 2 + fillDrawable.getIntrinsicWidth() / 2;
        fillRect.bottom = h / 2 + fillDrawable.getIntrinsicHeight() / 2 + ScreenUtils.dpToPx(context, offsetDp);

        // 记住外框的区域
        markRect.top = 0;
        markRect.left = 0;
        markRect.right = fillDrawable.getIntrinsicWidth();
        markRect.bottom = fillDrawable.getIntrinsicHeight();

        // 扫描条
        radarX = w / 2 - radarDrawable.getIntrinsicWidth() / 2;
        radarTop = fillRect.top;
        radarHeight = radarDrawable.getIntrinsicHeight();
        fillHeight = fillDrawable.getIntrinsicHeight();

        // The frame is centered on its own intrinsic size and raised by offsetDp like the hole's
        // top, so it lines up with the mask when both images share a size.
        markDrawable.setBounds(
                w / 2 - markDrawable.getIntrinsicWidth() / 2,
                h / 2 - markDrawable.getIntrinsicHeight() / 2 - ScreenUtils.dpToPx(context, offsetDp),
                w / 2 + markDrawable.getIntrinsicWidth() / 2,
                h / 2 + markDrawable.getIntrinsicHeight() / 2 - ScreenUtils.dpToPx(context, offsetDp));

        fillDrawable.setBounds(
                w / 2 - fillDrawable.getIntrinsicWidth() / 2,
                h / 2 - fillDrawable.getIntrinsicHeight() / 2,
                w / 2 + fillDrawable.getIntrinsicWidth() / 2,
                h / 2 + fillDrawable.getIntrinsicHeight() / 2);

        // 将填充放到正确的位置
        matrix.setScale(sampleSize, sampleSize, 0, 0);
        matrix.postTranslate(fillRect.left, fillRect.top);
    }

    /**
     * Static nested class with a WeakReference, so pending messages do not keep the view from
     * being collected.
     */
    private static class HandMarkHandler extends Handler {
        private WeakReference<HandRecognizeMark> markRef;

        public HandMarkHandler(HandRecognizeMark mark) {
            markRef = new WeakReference<>(mark);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.e("HandRecognizeMark", "handleMessage: ");
            switch (msg.what) {
                case 0:
                    if (markRef != null && markRef.get() != null) {
                        // invalidate triggers onDraw, which steps the bar and posts the next
                        // message. Once the view is collected, the chain stops.
                        markRef.get().invalidate();
                        Logger.e("HandRecognizeMark", "handleMessage:正在做动画 ");
                    } else {
                        Logger.e("HandRecognizeMark", "handleMessage:weakReference 为空了 ");
                    }
                    break;
            }
        }
    }
}
