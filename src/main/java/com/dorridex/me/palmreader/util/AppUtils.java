/*
 * Static helpers for device and app facts. They cover the first-open time and a day count kept in
 * PrefsManager, a cached Android ID, the package version, the current process name, and a country
 * code taken from the SIM with the default locale as the fallback. getDaysSinceFirstOpen builds on
 * getFirstOpenTime, and getSimCountry falls back to getDefaultCountry.
 */
package com.dorridex.me.palmreader.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorridex.me.palmreader.prefs.PrefsManager;

import java.util.List;
import java.util.Locale;

public final class AppUtils {

    /**
     * Starts empty. getAndroidId fills it on the first call that has a non-null context and reuses
     * it after that.
     */
    public static String androidId;

    private static long  firstOpenTime;

    static {
        androidId = "";
    }
    public static long getFirstOpenTime() {
        // A stored value below zero, including the default -1, means no time has been saved yet.
        // The current time is then stored and returned, so the first caller defines the value.
        firstOpenTime = PrefsManager.getInstance().getLongPref("key_first_open_time", -1);
        if (firstOpenTime < 0) {
            firstOpenTime = System.currentTimeMillis();
            PrefsManager.getInstance().putLongPref("key_first_open_time", firstOpenTime);
        }
        return firstOpenTime;
    }


    public static String getAndroidId(Context context) {
        // A null result from Settings leaves the field null, which isEmpty treats as empty, so the
        // next call tries again. A null context returns whatever is cached, which may be the empty
        // string.
        if (TextUtils.isEmpty(androidId) && context != null) {
            androidId =
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }


    public static int getVersionCode(Context context) {
        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Version code 0 stands for a failed package lookup.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The empty string stands for a failed package lookup.
            return "";
        }
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo pi : runningProcesses) {
            // Matches this process by its pid. Null is returned when the list is null or no entry
            // with a name matches.
            if (pi.pid == Process.myPid()) {
                if (pi.processName != null) {
                    return pi.processName;
                }
            }
        }
        return null;
    }

    public static String getSimCountry(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing telephony service, leaves the empty default in
            // place and leads to the locale fallback.
            countryCode = tm.getSimCountryIso();
        } catch (Exception e) {

        }
        if (countryCode == null || countryCode.trim().equals("")) {
            return getDefaultCountry(context);
        }
        // A comma-separated value is reduced to the first non-blank of its first two entries. For
        // example, "us,gb" gives "us" and " ,gb" gives "gb". If both are blank, the locale country
        // is used.
        if (countryCode.contains(",")) {
            String[] countryCodes = countryCode.split(",");
            if (countryCodes != null && countryCodes.length > 1) {
                if (countryCodes[0] != null && !countryCodes[0].trim().equals("")) {
                    return countryCodes[0];
                } else if (countryCodes[1] != null && !countryCodes[1].trim().equals("")) {
                    return countryCodes[1];
                } else {
                    return getDefaultCountry(context);
                }
            }
        }
        return countryCode;

    }




    public static String getDefaultCountry(Context context) {
        Locale locale = Locale.getDefault() ;
        String countryCode = locale.getCountry();
        // Lowercased, so a locale country of US gives us.
        return countryCode.toLowerCase();
    }

    public static int getDaysSinceFirstOpen(Context context) {
        // Whole days elapsed plus one, so the first day counts as day 1. For example, 36 hours
        // after first open gives 129,600,000 / 86,400,000 = 1 by integer division, plus 1 = 2.
        return (int) ((System.currentTimeMillis() - getFirstOpenTime()) / (24 * 60 * 60 * 1000l)) + 1;
    }
}
