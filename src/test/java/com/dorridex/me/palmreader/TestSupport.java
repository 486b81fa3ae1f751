package com.dorridex.me.palmreader;

import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.scheduler.SchedulerManager;
import com.dorridex.me.palmreader.util.AppDirectories;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric keeps the app's static singletons from one test to the next: each test starts from a
 * fresh PrefsManager (bound to this test's MyApp), a fresh SchedulerManager and an unpaid store.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        Field prefs = PrefsManager.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        SchedulerManager.release();
        BillingHelper.resetForTest();
        // AppDirectories keeps the first test's external storage dir: point this test's there too,
        // so that FileProvider (which keeps its roots) shares the files saved under it.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppDirectories.INSTANCE.getImageCacheDir())
                .getParentFile().getParentFile().getParentFile().toPath());
    }

    private TestSupport() {
    }
}
