/*
 * Connectivity check: asks ConnectivityManager for the active network and reports whether it is
 * connected.
 */
package com.dorridex.me.palmreader.baseInfo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseInfoUtils {

    /**
     * True when the device has a connected network. A null context gives false.
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which gives false; a true result does not prove
        // that a server is reachable.
        return info != null && info.isConnected();
    }
}
