/*
 * Checks that the setting screen's upsell views show only while no subscription is recorded. The
 * subscription is recorded by letting BillingHelper own the monthly plan and then running
 * SubscriptionChecker.
 */
package com.dorridex.me.palmreader.main.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.billing.SubscriptionChecker;
import com.dorridex.me.palmreader.pay.google.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void upsellShowsOnlyToUnpaidUsers() {
        // Right after reset nothing is owned, so both upsell views are visible.
        assertUpsell(View.VISIBLE);

        // The user becomes a subscriber the way the background check records an owned plan.
        BillingHelper.ownForTest("com.futureme.monthly", "GPA.9");
        // run() executes on the test thread; idling the main looper then lets anything it posted
        // there finish before a new screen is built.
        new SubscriptionChecker(RuntimeEnvironment.getApplication()).run();
        shadowOf(getMainLooper()).idle();
        assertUpsell(View.GONE);
    }

    private static void assertUpsell(int visibility) {
        // A new screen is built on every call, so visibility reflects the subscription state at
        // creation.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(visibility, activity.findViewById(R.id.iv_top).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.subs_try_free).getVisibility());
    }
}
