/*
 * Every method ends in debug, info or error, each a single android.util.Log call, so changing
 * those three changes all logging; only the one-argument log uses the fixed tag.
 */
package com.dorridex.me.palmreader.util;

import android.util.Log;

/**
 * Thin front for android.util.Log: the other names are aliases of debug, info and error. A null
 * message is logged as "null" instead of throwing.
 */
public class Logger {

    /**
     * Default tag for log(msg).
     */
    private static final String TAG = "palmreader";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
