/*
 * Checks what EventTracker sends to the stat server that StandInRule runs. The first test builds
 * LaunchActivity, tracks one event with entrance palm, waits for both that event and first_open,
 * and compares the device fields of the posted body with the decrypted mobile query parameter. The
 * second test sends the install-referrer broadcast to the app and looks for the referrer in a
 * buy_channel_all event's remark.
 */
package com.dorridex.me.palmreader.baseInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.splash.LaunchActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void eventsReachStatServerWithDeviceInfoAndEntrance() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        EventTracker.track("subs_shade_click", "palm", null, null);
        // Both are awaited together, since posts leave on network threads and may arrive in either
        // order.
        StandInRule.await(() -> server.tracked("first_open") != null && server.tracked("subs_shade_click") != null);
        JsonObject stat = server.tracked("subs_shade_click")[0];
        JsonObject mobile = server.tracked("subs_shade_click")[1];
        assertEquals("palm", stat.get("entrance").getAsString());
        assertTrue(stat.get("log_time").getAsLong() > 0);
        for (String field : new String[]{"package_name", "app_version", "mobile_id", "os_version", "screen_wh", "dpi", "lang"}) {
            // The field name serves as the failure message; the body and the decrypted query must
            // hold equal values.
            assertEquals(field, mobile.get(field), stat.get(field));
        }
        assertEquals("com.dorridex.me.palmreader", stat.get("package_name").getAsString());
        // A first open is a new install, not an upgrade.
        assertFalse(server.tracked("first_open")[0].get("is_upgrade_user").getAsBoolean());
    }

    @Test
    public void installReferrerSendsBuyChannelWithTheExtras() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=ads&utm_campaign=spring"));
        StandInRule.await(() -> server.tracked("buy_channel_all") != null);
        // The remark must contain the referrer extra as a referrer=value pair.
        assertTrue(server.tracked("buy_channel_all")[0].get("remark").getAsString()
                .contains("referrer=utm_source=ads&utm_campaign=spring"));
    }
}
