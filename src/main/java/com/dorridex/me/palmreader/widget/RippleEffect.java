/*
 * Draws a touch ripple for a host view, which passes its touches to onTouch, its size to setSize
 * and its canvas to drawRipple. A down prepares a circle animator at the touch point and starts it
 * 100 ms later through the handler. Up or cancel grows the circle to maxRadius and fades both
 * colors from alpha 0x0c to zero, and the fade's end fires the RippleCallback. ObjectAnimator
 * drives the circle and the fade through setRadius and setAlpha by property name, so those setters
 * must keep their names.
 */
package com.dorridex.me.palmreader.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Ripple effect
 */
public class RippleEffect {
    private int baseColor;
    private int width;
    private int height;
    private float downX;
    private float downY;
    private float centerX;
    private float centerY;
    /**
     * isPressed holds while a finger is down, pressed while an animator runs; drawRipple paints
     * while either is true.
     */
    private boolean isPressed;
    /**
     * Set once an expansion or release really starts; animateUp does nothing until it is true, and
     * drawRipple fills the background only when it is.
     */
    private boolean isReleased;
    boolean drawing;
    boolean pressed;
    private float maxRadius;
    private float radius;
    private int duration = 1000;
    private boolean pendingCancelCallback;
    private boolean pendingUpCallback;
    /**
     * Set by up or cancel so delayedPress knows the touch ended before the expansion began.
     */
    private boolean upPending = false;
    private Paint paint;
    private int paintColor;
    private int backgroundColor;
    private ObjectAnimator radiusAnimator;
    private int edgeSlop;
    RippleCallback callback;
    View view;
    private Handler handler = new Handler();
    /**
     * If the touch ended within 100 ms, the up call found isReleased false and did nothing, so the
     * release is replayed here from radius 0; otherwise the expansion prepared on down starts.
     */
    private Runnable delayedPress = new Runnable() {
        @Override
        public void run() {
            if (upPending) {
                radius = 0;
                isReleased = true;
                animateUp();
                upPending = false;
            } else {
                radiusAnimator.start();
            }
        }
    };

    /**
     * Shared by the press and release expansions: the start marks the ripple as drawn and
     * released, and the end clears the flags and redraws so the circle disappears.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            pressed = true;
            isReleased = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            drawing = false;
            // cleanup the pressed flag (drawing no longer needed)
            pressed = false;
            view.invalidate();
            upPending = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public RippleEffect(Context context, View view, RippleCallback callback, int color) {
        this.view = view;
        this.callback = callback;
        setRippleColor(color);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();

    }

    private void animateUp() {
        isPressed = false;
        if (isReleased) {
            cancelAnimation();
            downX = centerX;
            downY = centerY;

            // Example: maxRadius 100 and radius 4 give a start of 10 and dur = 600 * 90 / 100 =
            // 540 ms; a radius already at maxRadius gives 0, so only the fade runs. With maxRadius
            // 0 the division gives NaN or infinity and dur is never above 0.
            radius = Math.max(radius, maxRadius * 0.1f);

            int dur = (int) ((600f * (maxRadius - radius)) / maxRadius);
            if (dur > 0) {
                radiusAnimator = ObjectAnimator.ofFloat(this, "radius", radius, maxRadius);
                radiusAnimator.setDuration(dur);
                radiusAnimator.setInterpolator(interpolator);
                radiusAnimator.addListener(animatorListener);
                radiusAnimator.start();
                Log.i("Material", "UP,from:" + radius + ",to:" + maxRadius);
            }
            // The fade runs even when there is no expansion; its end restores alpha 0x0c for the
            // next press.
            final ObjectAnimator fadeAnimator = ObjectAnimator.ofInt(this, "alpha", 0x0c, 0x00);
            fadeAnimator.setDuration(200);
            fadeAnimator.setInterpolator(new AccelerateInterpolator());
            fadeAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    pressed = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    drawing = false;
                    pressed = false;
                    refreshColors(0x0c);
                    if (pendingUpCallback) {
                        if (callback != null) {
                            callback.onRippleUp(view);
                        }
                        pendingUpCallback = false;
                    }
                    if (pendingCancelCallback) {
                        if (callback != null) {
                            callback.onRippleCancel(view);
                        }
                        pendingCancelCallback = false;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            fadeAnimator.start();
            view.invalidate();
        }
    }

    /**
     * Colors are recomputed only when the color differs from baseColor, which starts at 0.
     */
    private void setRippleColor(int color) {
        if (baseColor != color) {
            Log.d("Material", "ColorChanged");
            baseColor = color;
            refreshColors(0x0c);
        }
    }

    public void cancelAnimation() {
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
    }

    private int fillColor(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private int focusColor(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Both the background fill and the circle take baseColor's RGB with the given alpha;
     * setWillNotDraw(false) makes the host run onDraw even if it is a ViewGroup.
     */
    public void refreshColors(int alpha) {
        backgroundColor = focusColor(baseColor, alpha);
        paintColor = fillColor(baseColor, alpha);
        updatePaint();
        view.setWillNotDraw(false);
        view.invalidate();
    }

    private void updatePaint() {
        if (paint == null)
            paint = new Paint();
        paint.setColor(paintColor);
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        // Half the diagonal, the distance from center to corner, with integer division: 101 x 50
        // gives sqrt(2550 + 625), about 56.3.
        this.maxRadius = (float) Math.sqrt((width * width / 4) + (height * height / 4));
    }

    public void drawRipple(Canvas canvas) {
        if (isPressed || pressed) {
            Log.d("Material", "DrawFocusColor");
            drawing = true;
            // The background wash appears only after the expansion or release has begun; before
            // that only the circle is drawn.
            if (isReleased) {
                canvas.drawColor(backgroundColor);
            }
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    public boolean onTouch(MotionEvent event, boolean result) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                upPending = false;
                isReleased = false;
                // While an earlier animation still runs, a new down only resets the flags and does
                // not restart the ripple.
                if (!pressed) {
                    downX = event.getX();
                    downY = event.getY();
                    centerX = event.getX();
                    centerY = event.getY();

                    radiusAnimator = ObjectAnimator.ofFloat(this, "radius", edgeSlop, maxRadius);
                    radiusAnimator.setDuration(duration);
                    radiusAnimator.setInterpolator(interpolator);
                    radiusAnimator.addListener(animatorListener);
                    handler.postDelayed(delayedPress, 100);

                    Log.e("Material", "Down,from:" + 0 + ",to:" + maxRadius);
                }

                // Returning true when the host would not consume the down keeps the rest of the
                // gesture coming to this view, so up or cancel still arrives.
                if (!result)
                    return true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the delayed start and falls through to the up handling; if the
                // expansion never began, isReleased is still false and no release or callback
                // follows.
                handler.removeCallbacks(delayedPress);
            case MotionEvent.ACTION_UP:
                upPending = true;
                // The fade's end reports how this touch ended.
                pendingUpCallback = event.getAction() == MotionEvent.ACTION_UP;
                pendingCancelCallback = event.getAction() == MotionEvent.ACTION_CANCEL;
                animateUp();
                break;
        }

        return result;
    }

    public interface RippleCallback {
        void onRippleUp(View v);
        void onRippleCancel(View v);
    }

    /**
     * Affects only expansions created on later downs.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Property "radius" of the expand and release animators.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        view.invalidate();
    }

    /**
     * Property "alpha" of the fade animator: the alpha of both ripple colors.
     */
    public void setAlpha(int alpha) {
        refreshColors(alpha);
    }
}
