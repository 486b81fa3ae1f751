/*
 * Exercises the SubscribeActivity paywall through BillingHelper's ForTest calls: plan labels and
 * prices, a purchase that fails until a success is queued, restoring an owned plan, and the exit
 * offer dialog. Each successful path records the plan in SubscriptionStore, starts MainActivity
 * and finishes the paywall. The static open and click helpers idle the main looper after every
 * step, so posted work has run before anything is asserted.
 */
package com.dorridex.me.palmreader.main.subscribe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.billing.PurchaseFlow;
import com.dorridex.me.palmreader.billing.SubscriptionStore;
import com.dorridex.me.palmreader.main.MainActivity;
import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.splash.LaunchActivity;
import com.dorridex.me.palmreader.widget.SubscribeCheckButton;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch paywall through the billing stand-in: plans, purchase, restore and the exit offer.
 * The stat server is the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /**
     * Product ids that BillingHelper and SubscriptionStore use to identify the plans.
     */
    static final String MONTHLY = "com.futureme.monthly";
    static final String YEARLY = "com.futureme.yearly";

    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void paywallBuysTheChosenPlanOnceTheStoreLetsIt() throws Exception {
        // Sets only the yearly price the store reports; this test sets no monthly price.
        BillingHelper.priceForTest(YEARLY, "US$49.99");
        SubscribeActivity activity = open(SubscribeActivity.class, new Intent().putExtra("extra_entrance", "launcher"));
        SubscribeCheckButton month = activity.findViewById(R.id.sub_btn_month);
        SubscribeCheckButton year = activity.findViewById(R.id.sub_btn_year);
        assertEquals("US$29.99 / month|3-day free trial", labels(month));
        assertEquals("Yearly plan|US$49.99 / year", labels(year));
        // The yearly plan starts out checked.
        assertTrue(year.isPlanChecked());

        click(activity, R.id.sub_btn_month);
        assertTrue(month.isPlanChecked());
        assertFalse(year.isPlanChecked());

        // With no success queued, the buy fails: an error toast, no screen started, and no
        // subscription recorded.
        click(activity, R.id.btn_go);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Error purchasing"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(PurchaseFlow.Companion.hasSubscription(activity));

        // Queues one successful purchase with order id GPA.1; the next buy consumes it for the
        // checked monthly plan.
        BillingHelper.succeedNextPurchaseForTest("GPA.1");
        click(activity, R.id.btn_go);
        assertTrue(SubscriptionStore.Companion.getInstance().isPurchased(activity, MONTHLY));
        assertStartedHome(activity);
        StandInRule.await(() -> server.tracked("free_try_succ") != null);
        // The order id is reported in the body of the Google order request.
        assertTrue(server.received("/rest/v1/mobile_order/google").get(0).body.contains("\"order_id\":\"GPA.1\""));

        // Because a subscription is now recorded, a new launch screen routes straight to
        // MainActivity.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = StandInRule.nextStarted(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void restoreChecksMonthlyThenYearly() {
        SubscribeActivity activity = open(SubscribeActivity.class, new Intent());
        // With nothing owned, restore only shows a toast and starts no screen.
        click(activity, R.id.tv_subscribed);
        assertEquals("不是 vip", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Owning only the yearly plan still restores, so restore does not stop at the monthly
        // plan.
        BillingHelper.ownForTest(YEARLY, "GPA.2");
        click(activity, R.id.tv_subscribed);
        assertTrue(PurchaseFlow.Companion.hasSubscription(activity));
        assertStartedHome(activity);
    }

    @Test
    public void exitOfferGoesHomeOrBuysTheYearlyPlan() {
        SubscribeActivity activity = open(SubscribeActivity.class, new Intent());
        // Monthly is checked, yet the offer buys the yearly plan, as the two isPurchased checks
        // show.
        click(activity, R.id.sub_btn_month);
        Dialog offer = showExitOffer(activity);
        BillingHelper.succeedNextPurchaseForTest("GPA.3");
        click(offer, R.id.btn_subs_try_free);
        assertTrue(SubscriptionStore.Companion.getInstance().isPurchased(activity, YEARLY));
        assertFalse(SubscriptionStore.Companion.getInstance().isPurchased(activity, MONTHLY));
        assertFalse(offer.isShowing());
        assertStartedHome(activity);

        // On a second screen, closing the offer without buying also goes home.
        activity = open(SubscribeActivity.class, new Intent());
        offer = showExitOffer(activity);
        click(offer, R.id.subs_try_close);
        assertFalse(offer.isShowing());
        assertStartedHome(activity);
    }

    /**
     * Builds and resumes the screen, then idles the main looper so work posted during setup has
     * run.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Tapping the close icon shows the exit offer instead of leaving; the dialog must be a
     * SubscribeTryDialog and showing.
     */
    static Dialog showExitOffer(Activity activity) {
        click(activity, R.id.iv_subscribe_close);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof com.dorridex.me.palmreader.widget.dialog.SubscribeTryDialog);
        assertTrue(offer.isShowing());
        return offer;
    }

    /**
     * Joins the texts of the first two children with a bar, e.g. the monthly button gives its
     * price line, then "|", then its trial line.
     */
    private static String labels(SubscribeCheckButton button) {
        return ((TextView) button.getChildAt(0)).getText() + "|" + ((TextView) button.getChildAt(1)).getText();
    }

    /**
     * Takes the next started intent off the queue; it must target MainActivity, and the paywall
     * must be finishing.
     */
    private static void assertStartedHome(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

}
