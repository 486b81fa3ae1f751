/*
 * Opens links in the Google Play Store app, or in a browser if that fails. openStoreOrBrowser
 * tries the store through openInGooglePlay only when isPackageInstalled finds the store package.
 * It then falls back to openInBrowser if the store was skipped or its launch failed. Both boolean
 * openers return false for a null or empty URL or when starting the activity throws.
 */
package com.dorridex.me.palmreader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

public class StoreUtils {


    public static boolean isGooglePlayInstalled(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }



    public static boolean openInGooglePlay(Context context, String url) {

        if (url != null && !url.equals("")) {

            try {

                launchGooglePlay(context, url);

                return true;

            } catch (Exception e) {

                e.printStackTrace();

                return false;

            }

        } else {
            return false;
        }
    }

    public static boolean openStoreOrBrowser(Context context, String marketUrl, String url) {
        boolean suc = false;
        if (isGooglePlayInstalled(context)) {
            suc = openInGooglePlay(context, marketUrl);
        }
        // Also reached when the store is installed but the market link could not be opened, so the
        // plain URL is the last attempt.
        if (!suc) {
            suc = openInBrowser(context, url);
        }
        return suc;
    }

    public static void launchGooglePlay(Context context, String url) throws ActivityNotFoundException {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limits resolution to the Play Store package, so no other app handles the link. If that
        // package cannot handle it, ActivityNotFoundException reaches the caller.
        intent.setPackage("com.android.vending");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task, so
            // the flag is added only in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean openInBrowser(Context context, String url) {
        if (url != null && !url.equals("")) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            // BROWSABLE limits matches to activities that accept links opened from a browser.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(url));

            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {

                context.startActivity(intent);

                return true;

            } catch (Exception e) {

                e.printStackTrace();

                return false;

            }

        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageId) {

        boolean installed = false;

        if (context != null && packageId != null) {

            try {

                // getPackageInfo throws when the package is not found, so reaching the next line
                // means the package is installed.
                PackageInfo info = context.getPackageManager().getPackageInfo(packageId, 0);

                installed = true;

            } catch (Exception e) {
            }

            return installed;

        } else {
            return false;
        }

    }

}
