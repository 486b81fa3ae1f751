/*
 * Sets up an activity's status bar in one of two ways by changing window flags directly. The last
 * call wins, because both full setups clear the translucent flag and set their own colour and
 * system UI flags.
 */
package com.dorridex.me.palmreader.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling. setTransparent, apply, setTranslucent and init let the content run under
 * the status bar (the screens then push their title bar down by its height); setStatusBar keeps
 * the content below a white bar with dark icons.
 */
public class StatusBarUtil {

    public static void setTransparent(Activity activity) {
        // Window.setStatusBarColor exists only from Lollipop (API 21); older versions fall back to
        // the translucent flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTranslucent(activity);
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag would override setStatusBarColor, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void apply(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void init(Activity activity) {
        setTranslucent(activity);
    }

    public static void setStatusBar(Activity activity) {
        // Dark status bar icons exist only from Marshmallow (API 23); older versions are left
        // unchanged, since white icons would vanish on a white bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // setSystemUiVisibility replaces the whole flag set, which drops the layout flags that
        // setTransparent sets and puts the content back below the bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
