/*
 * Launches the app as a launcher would and reports the screen that stays. The MAIN/LAUNCHER
 * activity of the app's own package is resolved and built, then each activity the current one
 * starts is built in its place until StandInRule.nextStarted finds none. Printing then reads the
 * final screen's view tree and the requests the rule's server kept.
 */
package com.dorridex.me.palmreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorridex.me.palmreader.server.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host (README: mvn -q test -Dtest=AppStart): the API and stat stand-in
 * server starts on the URLs that surefire sets, MyApp comes from the manifest, the MAIN/LAUNCHER
 * activity is started, the looper runs past the launch route, and the screen that shows is printed
 * with its visible texts, then what the stat server received. The server stops at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final StandInRule server = new StandInRule();

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The class is loaded by name from the resolved activity, so the test holds no reference
        // to any screen class.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Each pass runs the looper past the route and waits for a start; a null ends the chain,
        // leaving activity on the screen that started nothing.
        for (Intent next = StandInRule.nextStarted(activity); next != null; next = StandInRule.nextStarted(activity)) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        System.out.println("Stat server received:");
        for (StandInServer.Received received : server.received("")) {
            System.out.println("  " + received.path + " " + received.body);
        }
    }

    private static void printTexts(View view) {
        // A TextView counts only when shown and non-empty; one that fails this falls to the else
        // branch, which skips it since a TextView is not a ViewGroup.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
