/*
 * Runs named tasks at wall-clock times through AlarmManager and a broadcast receiver registered on
 * the creating context. schedule stores a task under its key and sets an alarm whose broadcast
 * carries that key. The receiver looks the task up, runs it, and either re-arms it or cancels it.
 * cancel and release remove tasks, mark them cancelled and cancel their alarms. One shared
 * instance lives from getInstance until release.
 */
package com.dorridex.me.palmreader.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dorridex.me.palmreader.scheduler.SchedulerTask.TaskType;
import com.dorridex.me.palmreader.util.Logger;

import java.util.Calendar;
import java.util.HashMap;

public class SchedulerManager {

    private static SchedulerManager instance;
    private AlarmManager alarmManager;
    private BroadcastReceiver receiver;
    private Context context;
    private HashMap<String, SchedulerTask> tasks;

    /**
     * A null context leaves every field null, so later schedule calls return at once.
     */
    private SchedulerManager(Context ctx) {
        if (ctx != null) {
            context = ctx;
            alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            tasks = new HashMap<String, SchedulerTask>();
            registerReceiver(ctx);
        }
    }

    /**
     * The context is used only on first creation; later calls return the existing instance
     * whatever they pass.
     */
    public synchronized static SchedulerManager getInstance(Context ctx) {
        if (null == instance) {
            instance = new SchedulerManager(ctx);
        }
        return instance;
    }

    public synchronized static void release() {
        if (null != instance) {
            instance.releaseResources();
            instance = null;
        }
    }

    /**
     * Unregisters with the same context that registered the receiver, then cancels each pending
     * alarm so no broadcast for a released task is delivered.
     */
    private void releaseResources() {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }

        receiver = null;

        if (tasks != null) {
            synchronized (tasks) {
                for (String key : tasks.keySet()) {
                    SchedulerTask t = tasks.get(key);
                    if (t != null) {
                        t.setCancelled(true);
                        PendingIntent pi = t.getPendingIntent();
                        if (pi != null && alarmManager != null) {
                            alarmManager.cancel(pi);
                        }
                        t.clearPendingIntent();
                    }
                }

                tasks.clear();
            }
        }

        alarmManager = null;
        context = null;
    }

    private void registerReceiver(Context ctx) {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Only the subscription-check action is handled, matching the one action added to
                // the filter below.
                if ("scheduler_action_subs_billing_check".equals(action)) {
                    final String taskKey = intent.getStringExtra("key_scheduler_task");
                    if (!TextUtils.isEmpty(taskKey) && tasks != null) {
                        SchedulerTask t = null;
                        synchronized (tasks) {
                            t = tasks.get(taskKey);
                        }
                        if (t != null) {
                            // A task cancelled after its alarm went off is skipped here.
                            if (t.isCancelled()) {
                                return;
                            }
                            Logger.log("SchedulerManager",
                                    "onReceive()---taskKey：" + taskKey + " action: " + action);

                            // Periodic task: run it, then re-arm at now plus the interval; an
                            // interval of 0 makes it one-shot and it is cancelled below.
                            if (t.getType() == TaskType.PERIOD) {
                                t.run();
                                if (t.getIntervalTime() > 0) {
                                    t.setTriggerTime(System.currentTimeMillis() + t.getIntervalTime());
                                    schedule(t);
                                    return;
                                }
                            } else if (t.getType() == TaskType.CLOCKING){
                                int clockHour = t.getClockHour();
                                Calendar nowCalendar = Calendar.getInstance();
                                int curHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                                int curMin = nowCalendar.get(Calendar.MINUTE);
                                // Runs only within the first five minutes of the clock hour, so a
                                // late alarm (say 9:07 for hour 9) skips this day but is still
                                // re-armed for 9:00:00 tomorrow.
                                if (curHour == clockHour && curMin < 5) {
                                    t.run();
                                }

                                // Hour 0 is never re-armed, so such a task is cancelled after its
                                // first alarm.
                                if (clockHour > 0) {
                                    nowCalendar.add(Calendar.DATE, 1);
                                    nowCalendar.set(Calendar.HOUR_OF_DAY, clockHour);
                                    nowCalendar.set(Calendar.MINUTE, 0);
                                    nowCalendar.set(Calendar.SECOND, 0);
                                    t.setTriggerTime(nowCalendar.getTimeInMillis());
                                    schedule(t);
                                    return;
                                }
                            } else {
                                return;
                            }

                            cancel(t);
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("scheduler_action_subs_billing_check");
        ctx.registerReceiver(this.receiver, filter);
    }

    public void schedule(final SchedulerTask t) {
        // Tasks without an action cannot build a broadcast intent and are ignored rather than
        // stored.
        if (context == null || alarmManager == null || t == null || TextUtils.isEmpty(t.getAction())) {
            return;
        }

        if (null == tasks) {
            return;
        }
        synchronized (tasks) {
            // Putting under an existing key replaces the earlier task object.
            tasks.put(t.getTaskKey(), t);
        }

        Intent intent = new Intent(t.getAction());
        intent.putExtra("key_scheduler_task", t.getTaskKey());
        // PendingIntent matching ignores extras, so the request code comes from the key: each key
        // has its own PendingIntent and alarm, and a task with the same key replaces its alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, java.util.Objects.hashCode(t.getTaskKey()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        t.setPendingIntent(pi);

        long triggerTime = t.getTriggerTime();
        try {
            // RTC_WAKEUP uses wall-clock milliseconds and can wake the device; set is inexact from
            // API 19, so delivery may be late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        } catch (SecurityException e) {
            Logger.log("SchedulerManager", "SecurityException");
        }

        Logger.log("SchedulerManager", "executeTask()---taskKey：" + t.getTaskKey());
    }

    public void cancel(String taskKey) {
        if (TextUtils.isEmpty(taskKey)) {
            return;
        }
        if (tasks != null) {
            SchedulerTask t = null;
            synchronized (tasks) {
                // Removed under the lock so the receiver's lookup never sees a half-cancelled
                // entry; the flag then stops a broadcast already in flight.
                t = tasks.remove(taskKey);
            }
            if (t != null) {
                t.setCancelled(true);
                PendingIntent pi = t.getPendingIntent();
                if (pi != null && alarmManager != null) {
                    alarmManager.cancel(pi);
                }
                t.clearPendingIntent();
            }
        }
    }

    public void cancel(final SchedulerTask t) {
        if (t != null) {
            cancel(t.getTaskKey());
        }
    }
}
