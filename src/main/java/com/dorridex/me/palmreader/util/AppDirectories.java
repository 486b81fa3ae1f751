/*
 * Holds the app's fixed storage paths and policy addresses, all computed once when the class
 * loads, with the paths built from the external storage root.
 */
package com.dorridex.me.palmreader.util;

import android.os.Environment;

public final class AppDirectories {

    public static final AppDirectories INSTANCE;

    private static final String APP_NAME = "palmreader";

    /**
     * Returned unchanged by the two URL getters below.
     */
    private static final String privacyPolicyUrl = "https://policy.example/privacy";
    private static final String userAgreementUrl = "https://policy.example/terms";


    private static String baseDir;

    private static String imageCacheDir;

    private static String helloCacheDir;

    private static String  pdfCacheDir;

    static {
        INSTANCE = new AppDirectories();
        // Example: with the storage root /storage/emulated/0, this gives
        // /storage/emulated/0/palmreader/.
        baseDir = Environment.getExternalStorageDirectory().toString() + "/" + APP_NAME + "/";
        // Ends with a separator, so callers such as ImageUtils.saveImage can append a bare file
        // name.
        imageCacheDir = baseDir + "/cache/image/";
        helloCacheDir = baseDir + "/cache/hello";
        pdfCacheDir = baseDir + "/cache/pdf/";
    }

    private AppDirectories() {}

    public final String getImageCacheDir() {
        return imageCacheDir;
    }

    public final String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public final String getUserAgreementUrl() {
        return userAgreementUrl;
    }
}
