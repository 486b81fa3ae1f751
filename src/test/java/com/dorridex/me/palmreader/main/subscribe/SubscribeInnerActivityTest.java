/*
 * Drives SubscribeInnerActivity in Robolectric and checks each way out of it. The first test
 * starts it for a result from a HandResultActivity holding a scored HandReport, then feeds the
 * paywall's result back to that screen. The other tests start it on an empty intent. BillingHelper
 * answers every purchase with a failure unless the test first calls succeedNextPurchaseForTest.
 * ownForTest puts a plan into every later queried inventory. So each test arms exactly the billing
 * answer it needs just before the click it is meant for. A success is always judged the same way,
 * by assertSucceeded.
 */
package com.dorridex.me.palmreader.main.subscribe;

import static com.dorridex.me.palmreader.main.subscribe.SubscribeActivityTest.click;
import static com.dorridex.me.palmreader.main.subscribe.SubscribeActivityTest.open;
import static com.dorridex.me.palmreader.main.subscribe.SubscribeActivityTest.showExitOffer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.billing.SubscriptionStore;
import com.dorridex.me.palmreader.main.result.HandResultActivity;
import com.dorridex.me.palmreader.main.result.bean.HandReport;
import com.dorridex.me.palmreader.pay.google.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-flow paywall that a result screen opens for a result: purchase, restore and the exit
 * offer through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeInnerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test because BillingHelper keeps owned plans and the armed order id in
        // static fields, which outlive a single test.
        TestSupport.reset();
    }

    @Test
    public void resultScreenUnlocksThroughTheInnerPaywall() {
        // Gives all three lines a score and a text; the test relies only on the result screen
        // opening with its subscription overlay visible.
        HandReport report = new HandReport();
        report.setHeart_score(80);
        report.setHead_score(70);
        report.setLife_score(60);
        report.setHeart_line("heart");
        report.setHead_line("head");
        report.setLife_line("life");
        HandResultActivity result = open(HandResultActivity.class, new Intent().putExtra("extra_hand_result", report));
        View overlay = result.findViewById(R.id.subs_bg);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The unlock button must start the paywall for a result with request code 10003, inner
        // subscription type 0 and entrance "palm"; any other extras would fail these asserts.
        click(result, R.id.btn_sub_update);
        ShadowActivity.IntentForResult request = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(10003, request.requestCode);
        assertEquals(SubscribeInnerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.intent.getIntExtra("extra_inner_subs_type", -1));
        assertEquals("palm", request.intent.getStringExtra("extra_entrance"));

        // Opens the paywall on the exact intent captured above, as the system would, and expects
        // the palm scanner title for it.
        SubscribeInnerActivity paywall = open(SubscribeInnerActivity.class, request.intent);
        assertEquals(paywall.getString(R.string.subs_palm_scanner), ((TextView) paywall.findViewById(R.id.tv_title)).getText());
        // Nothing is armed yet, so BillingHelper.launchPurchase answers response 3, a failure, and
        // the paywall must stay open after this first tap.
        click(paywall, R.id.btn_go);
        assertFalse(paywall.isFinishing());
        // Arms a single success: the next launchPurchase records the launched product as owned
        // under order GPA.4 and clears the arm, so only the second tap buys.
        BillingHelper.succeedNextPurchaseForTest("GPA.4");
        click(paywall, R.id.btn_go);
        // assertSucceeded hands back the result intent so that it can be delivered to the waiting
        // result screen.
        Intent data = assertSucceeded(paywall);

        // Delivers the paywall's result by hand under the same request code; a hidden overlay
        // afterwards is what counts as unlocked.
        shadowOf(result).receiveResult(request.intent, 10003, data);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void restoreReturnsSuccessForAnOwnedPlan() {
        SubscribeInnerActivity paywall = open(SubscribeInnerActivity.class, new Intent());
        // Restore with nothing owned must show a toast with exactly this text and leave the
        // paywall open.
        click(paywall, R.id.tv_subscribed);
        assertEquals("不是 vip", ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.isFinishing());

        // From here on every queried inventory holds the monthly plan with order GPA.5, so the
        // second restore tap finds a purchase.
        BillingHelper.ownForTest(SubscribeActivityTest.MONTHLY, "GPA.5");
        click(paywall, R.id.tv_subscribed);
        assertSucceeded(paywall);
    }

    @Test
    public void exitOfferFinishesOrBuysTheYearlyPlan() {
        // First pass: closing the exit offer must finish the paywall with RESULT_CANCELED and
        // start no other screen.
        SubscribeInnerActivity paywall = open(SubscribeInnerActivity.class, new Intent());
        Dialog offer = showExitOffer(paywall);
        click(offer, R.id.subs_try_close);
        assertFalse(offer.isShowing());
        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paywall).getResultCode());
        assertNull(shadowOf(paywall).getNextStartedActivity());

        // Second pass on a fresh paywall: the monthly plan is picked first, yet the offer's button
        // must buy the yearly plan, which the SubscriptionStore check confirms.
        paywall = open(SubscribeInnerActivity.class, new Intent());
        click(paywall, R.id.sub_btn_month);
        offer = showExitOffer(paywall);
        BillingHelper.succeedNextPurchaseForTest("GPA.6");
        click(offer, R.id.btn_subs_try_free);
        assertFalse(offer.isShowing());
        assertTrue(SubscriptionStore.Companion.getInstance().isPurchased(paywall, SubscribeActivityTest.YEARLY));
        assertSucceeded(paywall);
    }

    /**
     * The one success shape that buy and restore must both produce: finishing, result code 10003
     * rather than RESULT_OK, and extra_result_code_subs_suss equal to 1, where 0 is the default
     * read when the extra is absent.
     */
    private static Intent assertSucceeded(Activity paywall) {
        assertTrue(paywall.isFinishing());
        assertEquals(10003, shadowOf(paywall).getResultCode());
        Intent data = shadowOf(paywall).getResultIntent();
        assertEquals(1, data.getIntExtra("extra_result_code_subs_suss", 0));
        return data;
    }
}
