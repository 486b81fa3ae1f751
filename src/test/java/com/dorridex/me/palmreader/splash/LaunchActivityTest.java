package com.dorridex.me.palmreader.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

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
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(PrefsManager.getInstance().getBooleanPref("key_first_open", false));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("launcher", next.getStringExtra("extra_entrance"));
        assertTrue(activity.isFinishing());
    }
}
