/*
 * Tests RateChecker.shouldShowRate, which either shows the rating dialog and returns true or skips
 * it and returns false. In both cases it runs the passed callback once: at once on a skip, or only
 * after the dialog is answered. The tests walk the gates first: the Play Store must be installed,
 * a network must be active, four hours must have passed since the last showing, and there can be
 * at most three showings. They then cover the two ways out of the dialog. A low star count opens
 * FeedbackDialog, whose chosen reasons reach the server as query flags. A high one opens the store
 * listing and stops further prompts.
 */
package com.dorridex.me.palmreader.rate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.widget.dialog.FeedbackDialog;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateCheckerTest {

    @Rule
    public final StandInRule server = new StandInRule();

    private Activity activity;
    /**
     * The number of times RateChecker has run the callback: once per skipped check right away, and
     * once per shown dialog only after it is answered.
     */
    private int finished;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private boolean check() {
        return RateChecker.shouldShowRate(activity, () -> finished++);
    }

    /**
     * Without a package named com.android.vending every check is skipped, so each test that wants
     * the dialog installs this one first.
     */
    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
    }

    /** As if the dialog was last shown that long ago (the system clock is not the looper's). */
    private static void lastShown(Duration ago) {
        PrefsManager.getInstance().putLongPref("key_rate_pre_show_time", System.currentTimeMillis() - ago.toMillis());
    }

    @Test
    public void eachGateSkipsTheDialogAndFinishes() {
        // No Play Store yet: the check is skipped and the callback runs at once, giving finished
        // 1.
        assertFalse(check());
        assertEquals(1, finished);
        installPlayStore();
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The store is present but there is no active network: still skipped, so finished becomes
        // 2.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(check());
        shadowOf(network).setActiveNetworkInfo(connected);
        // Both gates pass and the dialog shows; finished stays 2 because the callback waits for
        // the dialog, which is never answered here.
        assertTrue(check());
        assertEquals(2, finished);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One minute short of four hours is too soon (finished 3); exactly four hours then allows
        // a second and a third showing.
        lastShown(Duration.ofHours(4).minusMinutes(1));
        assertFalse(check());
        lastShown(Duration.ofHours(4));
        assertTrue(check());
        lastShown(Duration.ofHours(4));
        assertTrue(check());
        lastShown(Duration.ofHours(4));
        // Shown three times: no more.
        assertFalse(check());
        // Two more skips, the early one and the one after three showings, bring the count to 4.
        assertEquals(4, finished);
    }

    @Test
    public void lowRatingSendsTheChosenReasons() throws Exception {
        installPlayStore();
        assertTrue(check());
        // Three stars counts as low: after 500 ms of looper time the latest dialog must be a
        // showing FeedbackDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_confirm_start3).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());
        // Picks reasons 1 and 4 and submits; the test then polls until the callback has run once,
        // since the submit finishes later.
        feedback.findViewById(R.id.feedback_item1).performClick();
        feedback.findViewById(R.id.feedback_item4).performClick();
        feedback.findViewById(R.id.dialog_submit).performClick();
        StandInRule.await(() -> finished == 1);
        assertFalse(feedback.isShowing());
        assertEquals(activity.getString(R.string.feedback_submit_succ_tips), ShadowToast.getTextOfLatestToast());
        // The server keeps each request's decoded query: item1 maps to dont_want_pay and item4 to
        // feature_boring, and all other flags must be false.
        Map<String, String> reasons = server.received("/rest/v1/unlike_feedback").get(0).query;
        assertEquals("true", reasons.get("dont_want_pay"));
        assertEquals("false", reasons.get("price_expensive"));
        assertEquals("false", reasons.get("result_not_good"));
        assertEquals("true", reasons.get("feature_boring"));
        assertEquals("false", reasons.get("other"));
        // A low rating is not a finished rating: the prompt may come back.
        lastShown(Duration.ofHours(4));
        assertTrue(check());
    }

    @Test
    public void highRatingMarksRatingDoneAndOpensTheStore() {
        installPlayStore();
        assertTrue(check());
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_confirm_start4).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, finished);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dorridex.me.palmreader", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // After a high rating the prompt does not return, even once four hours have passed.
        lastShown(Duration.ofHours(4));
        assertFalse(check());
    }
}
