/*
 * Shows toasts from strings or string resources and keeps at most one toast alive, because each
 * show cancels the previous toast before building the next. A live custom view held through a weak
 * reference replaces the text toast. Otherwise a standard text toast is made and tinted when a
 * text color is set. Background, gravity and offsets come from the static style fields at the
 * bottom.
 */
package com.dorridex.me.palmreader.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dorridex.me.palmreader.app.BaseApplication;

import java.lang.ref.WeakReference;

public class ToastUtils {

    private static Handler handler = new Handler(Looper.getMainLooper());

    private  static Toast toast;

    public static void cancel() {
        // Clearing the field lets the next show start fresh. Calling this when no toast is showing
        // does nothing.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    // ------------------------------------------------------
    // take single text

    public static void showResource(@StringRes int textResId) {
        showResourceWithDuration(textResId, Toast.LENGTH_SHORT);
    }


    private static void showResourceWithDuration(@StringRes int textResId, int duration) {
        // Resolved through the application's resources, so the caller does not need a context.
        CharSequence text = BaseApplication.getInstance().getResources().getText(textResId);
        showTextWithDuration(text.toString(), duration);
    }

    public static void showText(CharSequence text) {
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }

    private static void showTextWithDuration(CharSequence text, int duration) {
        cancel();
        boolean isUseDefaultToast = true;
        if (customView != null) {
            View view = customView.get();
            // If the referenced view has been garbage collected, the default text toast is used
            // instead.
            if (view != null) {
                isUseDefaultToast = false;
                toast = new Toast(BaseApplication.getInstance());
                toast.setView(view);
                toast.setDuration(duration);
            }
        }
        if (isUseDefaultToast) {
            if (textColor != 0x12000000) {
                SpannableString s = new SpannableString(text);
                ForegroundColorSpan span = new ForegroundColorSpan(textColor);
                // The span covers the whole text, so every character is drawn in textColor.
                s.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                toast = Toast.makeText(BaseApplication.getInstance(), s, duration);
            } else {
                toast = Toast.makeText(BaseApplication.getInstance(), text, duration);
            }
        }
        View view = toast.getView();
        // A background resource takes precedence over a background color. With neither set, the
        // toast keeps its own background.
        if (backgroundResource != -1) {
            view.setBackgroundResource(backgroundResource);
        } else if (backgroundColor != 0x12000000){
            view.setBackgroundColor(backgroundColor);
        }
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    // ------------------------------------------------------

    private static WeakReference<View> customView;
    /**
     * -1 means no resource. Any other value is passed to setBackgroundResource.
     */
    private static int backgroundResource = -1;

    // 0x12000000 marks an unset color
    private static int backgroundColor = 0x12000000;
    private static int textColor = 0x12000000;

    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset = 0;
    /**
     * 64 dp above the bottom edge, converted once when the class loads using the app's density.
     * For example, density 3 gives 192.5, which truncates to 192.
     */
    private static int yOffset = (int) (64 * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5);

}
