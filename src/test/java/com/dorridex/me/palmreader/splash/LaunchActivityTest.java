/*
 * Launches LaunchActivity as the home launcher would for a first run without a purchase, and
 * expects it to set the first-open flag, start SubscribeActivity with entrance "launcher" and then
 * finish.
 */
package com.dorridex.me.palmreader.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorridex.me.palmreader.StandInRule;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.main.subscribe.SubscribeActivity;
import com.dorridex.me.palmreader.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void newUnpaidUserLandsOnPaywall() throws Exception {
        // Uses a MAIN/LAUNCHER intent and setup(), so create, start and resume have all run before
        // the asserts.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The flag must read true after the first launch; false is only the default given when the
        // key is absent.
        assertTrue(PrefsManager.getInstance().getBooleanPref("key_first_open", false));
        Intent next = StandInRule.nextStarted(activity);
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("launcher", next.getStringExtra("extra_entrance"));
        // finish() follows startActivity on the background thread.
        StandInRule.await(() -> activity.isFinishing());
    }
}
