/*
 * Follows the subscription check from app start to the recorded plans, watching alarms through
 * ShadowAlarmManager. The first two tests start MainServer, check the first alarm it arms against
 * the check time it stores, and fire alarms so that the check records whichever plans
 * BillingHelper's test state owns. The other two drive SchedulerManager directly to show repeating
 * tasks rearming and cancellation by key. The helpers poll in real time while idling the main
 * looper, because parts of the check run on another thread.
 */
package com.dorridex.me.palmreader.billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.dorridex.me.palmreader.MainServer;
import com.dorridex.me.palmreader.TestSupport;
import com.dorridex.me.palmreader.pay.google.BillingHelper;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.scheduler.SchedulerManager;
import com.dorridex.me.palmreader.scheduler.SchedulerTask;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The background subscription check as the app joins it: MyApp -> ServiceStarter -> MainServer ->
 * SchedulerManager -> SubscriptionChecker -> PurchaseFlow -> SubscriptionStore.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckTest {

    /**
     * Plan ids handed to BillingHelper's test state; only their match with what SubscriptionStore
     * records matters here.
     */
    private static final String MONTHLY = "com.futureme.monthly";
    private static final String YEARLY = "com.futureme.yearly";

    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void appStartSchedulesTheCheckThatRecordsOwnedPlans() throws Exception {
        // Three seconds of looper time let the app's start-up work run; the service start is then
        // polled in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent start = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(MainServer.class.getName(), start.getComponent().getClassName());

        // before and the assertion's own clock read bracket the check time that the start command
        // must store.
        long before = System.currentTimeMillis();
        Robolectric.buildService(MainServer.class, start).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm first = awaitAlarm();
        long stored = PrefsManager.getInstance().getCheckSubsBillingTime();
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        // The first alarm is the stored time plus 15000 ms.
        assertEquals(stored + 15000, first.getTriggerAtMs());

        BillingHelper.ownForTest(YEARLY, "GPA.7");
        long fired = System.currentTimeMillis();
        fire(first);
        // false maps to null so that the poll keeps waiting.
        await(() -> PurchaseFlow.Companion.hasSubscription(app) ? true : null);
        assertTrue(SubscriptionStore.Companion.getInstance().isPurchased(app, YEARLY));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The next alarm, set by the check, must lie at least one check interval after the fire
        // time.
        assertTrue(next.getTriggerAtMs() >= fired + SubscriptionChecker.Companion.getCheckInterval());

        // resetForTest drops the yearly ownership, so the second check sees only the monthly plan
        // and the store must forget the yearly one.
        BillingHelper.resetForTest();
        BillingHelper.ownForTest(MONTHLY, "GPA.8");
        fire(next);
        await(() -> SubscriptionStore.Companion.getInstance().isPurchased(app, MONTHLY) ? true : null);
        assertFalse(SubscriptionStore.Companion.getInstance().isPurchased(app, YEARLY));
    }

    @Test
    public void laterStartChecksOneIntervalAfterTheStoredTime() throws Exception {
        ServiceController<MainServer> first = Robolectric.buildService(MainServer.class).create().startCommand(0, 1);
        // The first start's stored time is recovered by subtracting the 15000 ms delay from its
        // alarm.
        long stored = awaitAlarm().getTriggerAtMs() - 15000;
        first.destroy();
        assertNull(alarms.getNextScheduledAlarm());

        Robolectric.buildService(MainServer.class).create().startCommand(0, 1);
        // A later start finds the stored time and arms one interval after it rather than 15 s
        // after it.
        assertEquals(stored + SubscriptionChecker.Companion.getCheckInterval(), awaitAlarm().getTriggerAtMs());
    }

    @Test
    public void periodTaskRearmsOneIntervalLaterUntilCancelled() throws Exception {
        SchedulerManager scheduler = SchedulerManager.getInstance(app);
        int[] runs = {0};
        SchedulerTask task = new SchedulerTask() {
            @Override
            public void run() {
                runs[0]++;
            }
        };
        task.setTaskKey("test_key");
        task.setAction("scheduler_action_subs_billing_check");
        task.setIntervalTime(60000);
        task.setTriggerTime(System.currentTimeMillis() + 1000);
        scheduler.schedule(task);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        fire(alarm);
        assertEquals(1, runs[0]);
        long rearmed = alarms.getNextScheduledAlarm().getTriggerAtMs();
        // Rearming counts from the fire, so with under 1 s elapsed the time lies between now plus
        // 59000 ms and now plus 60000 ms.
        assertTrue(rearmed >= System.currentTimeMillis() + 59000 && rearmed <= System.currentTimeMillis() + 60000);

        scheduler.cancel("test_key");
        assertNull(alarms.getNextScheduledAlarm());
        // The old PendingIntent fired after cancel must not run the task, so the count stays 1.
        fire(alarm);
        assertEquals(1, runs[0]);
    }

    @Test
    public void tasksWithOtherKeysKeepTheirOwnAlarms() throws Exception {
        SchedulerManager scheduler = SchedulerManager.getInstance(app);
        int[] runs = {0, 0};
        for (int i = 0; i < 2; i++) {
            // The final copy gives each anonymous task its own index into runs.
            final int n = i;
            SchedulerTask task = new SchedulerTask() {
                @Override
                public void run() {
                    runs[n]++;
                }
            };
            task.setTaskKey("key_" + i);
            task.setAction("scheduler_action_subs_billing_check");
            task.setTriggerTime(System.currentTimeMillis() + 1000 * (i + 1));
            scheduler.schedule(task);
        }
        // Two alarms: a task under another key does not replace the first.
        assertEquals(2, alarms.getScheduledAlarms().size());

        scheduler.cancel("key_1");
        // With key_1 cancelled, the alarm left is key_0's, and firing it runs only task 0.
        fire(alarms.getNextScheduledAlarm());
        assertEquals(1, runs[0]);
        assertEquals(0, runs[1]);
    }

    /** Runs MainServer's deferred first check on the BackgroundThreads HandlerThread. */
    private ShadowAlarmManager.ScheduledAlarm awaitAlarm() throws Exception {
        // One second of looper time lets the deferred check be posted; its alarm is set on the
        // other thread, so it is polled for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return await(() -> alarms.getNextScheduledAlarm());
    }

    /** Delivers the alarm's broadcast and runs what it posts on the main looper. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
    }

    /** Polls for work that the BackgroundThreads HandlerThread does, running the main looper too. */
    private static <T> T await(Callable<T> probe) throws Exception {
        // 50 tries of 100 ms, about 5 s in all; probe returns null to mean not yet.
        for (int i = 0; i < 50; i++) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        throw new AssertionError("timed out");
    }
}
