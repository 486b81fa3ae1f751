/*
 * Reads screen properties from the platform: the status bar height by reflection on an internal
 * resource class, dp-to-pixel conversion, window size and density in pixels, a width_height
 * resolution string, and the physical diagonal in inches. The size getters each read
 * DisplayMetrics from the default display, while getScreenInches prefers the real display size and
 * divides it by each axis's dpi.
 */
package com.dorridex.me.palmreader.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class ScreenUtils {

    /**
     * 四舍五入并保留指定位数小数的double
     * @param d double类型的数字
     * @param scale 保留的小数位数
     */
    private static double roundDouble(double d, int scale) {
        // BigDecimal(double) keeps the exact binary value, and HALF_UP rounding is applied to
        // that. For example, 4.589 with scale 1 gives 4.6.
        BigDecimal bd = new BigDecimal(d);
        return bd.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;

        Object dimenInstance = null;

        Field field = null;

        // -1 remains the result if any reflective step or the resource lookup throws.
        int resourceId = 0, statusBarHeight = -1;

        try {

            dimenClass = Class.forName("com.android.internal.R$dimen");

            dimenInstance = dimenClass.newInstance();

            field = dimenClass.getField("status_bar_height");

            // The static field holds the resource id. The instance from newInstance only serves as
            // the object passed to get.
            resourceId = Integer.parseInt(field.get(dimenInstance).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);

        } catch (Exception e1) {

            e1.printStackTrace();

        }

        return statusBarHeight;

    }



    public static int dpToPx(Context ctx, float dp) {
        float desity = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
        // 10 dp at density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dp * desity + 0.5f);
    }


    /**
     * 屏幕高度（像素）
     */
    public static int  getScreenHeight(Context context) {

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Size and dpi come from getMetrics, not from the real size that getScreenInches uses on
        // API 17 and later.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return  outMetrics.heightPixels;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int  getScreenWidth(Context context) {

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return  outMetrics.widthPixels;
    }



    public static int getScreenDensityDpi(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.densityDpi;
    }


    /**
     * 屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        int screenHeight = getScreenHeight(context);
        int screenWidth = getScreenWidth(context);
        // Width comes first, for example 1080_1920.
        return  screenWidth+"_"+screenHeight;
    }

    /**
     * 屏幕物理尺寸
     */
    public static double getScreenInches(Context ctx) {
        try {
            int width = 0;
            int height = 0;
            final WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // API 17 and later use the real display size. API 14 to 16 call getRawWidth and
            // getRawHeight by reflection. Older versions use the metrics size.
            if (Build.VERSION.SDK_INT >= 17) {
                Point point = new Point();
                display.getRealSize(point);
                width = point.x;
                height = point.y;
            } else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 14) {
                Method mGetRawHeight = Display.class.getMethod("getRawHeight");
                Method mGetRawWidth = Display.class.getMethod("getRawWidth");
                width = (Integer) mGetRawWidth.invoke(display);
                height = (Integer) mGetRawHeight.invoke(display);
            } else {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }

            // Sums the squared width and height in inches for each axis. For example, 1080 x 1920
            // at 480 dpi on both axes gives 2.25 squared plus 4 squared = 21.0625, whose root
            // 4.589 rounds to 4.6.
            float diagonalInches = (float) width / dm.xdpi * ((float) width / dm.xdpi)
                    + (float) height / dm.ydpi * ((float) height / dm.ydpi);
            return roundDouble(Math.sqrt(diagonalInches), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero is returned when any lookup or reflective call throws.
        return 0;
    }

}
