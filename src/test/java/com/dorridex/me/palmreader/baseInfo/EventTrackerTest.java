package com.dorridex.me.palmreader.baseInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.dorridex.me.palmreader.server.StandInServer;
import com.dorridex.me.palmreader.splash.LaunchActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

    /** The Stat body the stat server received for event, and its mobile parameter, or null. */
    private JsonObject[] received(String event) {
        for (StandInServer.Received r : server.received("/rest/v1/stat/collect")) {
            JsonObject stat = JsonParser.parseString(r.body).getAsJsonObject();
            if (event.equals(stat.get("event").getAsString())) {
                return new JsonObject[]{stat, JsonParser.parseString(DesCipher.decrypt(r.query.get("mobile"))).getAsJsonObject()};
            }
        }
        return null;
    }

    @Test
    public void eventsReachStatServerWithDeviceInfoAndEntrance() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        EventTracker.track("subs_shade_click", "palm", null, null);
        StandInRule.await(() -> received("first_open") != null && received("subs_shade_click") != null);
        JsonObject stat = received("subs_shade_click")[0];
        JsonObject mobile = received("subs_shade_click")[1];
        assertEquals("palm", stat.get("entrance").getAsString());
        assertTrue(stat.get("log_time").getAsLong() > 0);
        for (String field : new String[]{"package_name", "app_version", "mobile_id", "os_version", "screen_wh", "dpi", "lang"}) {
            assertEquals(field, mobile.get(field), stat.get(field));
        }
        assertEquals("com.dorridex.me.palmreader", stat.get("package_name").getAsString());
        // A first open is a new install, not an upgrade.
        assertFalse(received("first_open")[0].get("is_upgrade_user").getAsBoolean());
    }

    @Test
    public void installReferrerSendsBuyChannelWithTheExtras() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=ads&utm_campaign=spring"));
        StandInRule.await(() -> received("buy_channel_all") != null);
        assertTrue(received("buy_channel_all")[0].get("remark").getAsString()
                .contains("referrer=utm_source=ads&utm_campaign=spring"));
    }
}
