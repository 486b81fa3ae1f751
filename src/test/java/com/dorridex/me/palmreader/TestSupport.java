/*
 * Returns the app's static state to a known start and is called from the @Before of the test
 * classes. It nulls five static fields by reflection so that their getters build new objects for
 * this test, clears the billing test state, runs AsyncTasks on the calling thread, and moves the
 * external storage directory.
 */
package com.dorridex.me.palmreader;

import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.scheduler.SchedulerManager;
import com.dorridex.me.palmreader.util.AppDirectories;
import com.yanzhenjie.permission.bridge.RequestManager;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric keeps the app's static singletons from one test to the next: each test starts from a
 * fresh PrefsManager (bound to this test's MyApp), a fresh SchedulerManager, an unpaid store,
 * Retrofit clients built anew from the base-URL settings and an empty AndPermission request queue
 * (one request left unanswered blocks the next). AndPermission checks through an AsyncTask: it runs
 * inline, so its answer is on the main looper when the test idles it.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        // Robolectric has already dropped the last test's receivers, so SchedulerManager is
        // forgotten rather than released.
        Object[][] singletons = {{PrefsManager.class, "instance"}, {SchedulerManager.class, "instance"},
                {RetrofitClient.class, "apiRetrofit"}, {RetrofitClient.class, "statRetrofit"},
                {RequestManager.class, "sManager"}};
        for (Object[] singleton : singletons) {
            // Fields are looked up by name, so renaming one makes getDeclaredField throw
            // NoSuchFieldException and every test fail in setup; setAccessible lets the private
            // static fields be set to null.
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        BillingHelper.resetForTest();
        // With Runnable::run as the executor, each AsyncTask's background work runs on the thread
        // that calls execute, before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppDirectories keeps the first test's external storage dir: point this test's there too,
        // so that FileProvider (which keeps its roots) shares the files saved under it.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppDirectories.INSTANCE.getImageCacheDir())
                .getParentFile().getParentFile().getParentFile().toPath());
    }

    private TestSupport() {
    }
}
