package com.dorridex.me.palmreader;

import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.scheduler.SchedulerManager;
import com.yanzhenjie.permission.bridge.RequestManager;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static singletons from one test to the next: each test starts from a
 * fresh PrefsManager (bound to this test's MyApp), a fresh SchedulerManager, an unpaid store and an
 * empty AndPermission request queue.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        Field prefs = PrefsManager.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        SchedulerManager.release();
        BillingHelper.resetForTest();
        // AndPermission's queue of permission requests: one left unanswered blocks the next.
        Field requests = RequestManager.class.getDeclaredField("sManager");
        requests.setAccessible(true);
        requests.set(null, null);
    }

    private TestSupport() {
    }
}
