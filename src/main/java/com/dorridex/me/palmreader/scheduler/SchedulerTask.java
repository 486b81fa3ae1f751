/*
 * Base for work run by SchedulerManager. It holds the key, action, timing, type and cancel state
 * that the manager reads and updates, while subclasses supply run.
 */
package com.dorridex.me.palmreader.scheduler;

import android.app.PendingIntent;

public abstract class SchedulerTask {
    public enum TaskType {
        PERIOD,
        CLOCKING
    }

    public SchedulerTask() {
        triggerTime = 0;
        intervalTime = 0;
        cancelled = false;
        action = null;
        type = TaskType.PERIOD;
    }

    /**
     * Wall-clock milliseconds, as the RTC_WAKEUP alarm expects.
     */
    private long triggerTime;
    /**
     * For PERIOD tasks, 0 means run once and then cancel.
     */
    private long intervalTime;

    public long getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTaskKey() {
        return taskKey;
    }

    /**
     * Map key and PendingIntent request code, so two tasks with one key share one alarm.
     */
    private String taskKey;

    public boolean isCancelled() {
        return cancelled;
    }

    private boolean cancelled;

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * Set by schedule and cleared on cancel or release.
     */
    private PendingIntent pendingIntent;

    public String getAction() {
        return action;
    }

    private String action;

    public void clearPendingIntent() {
        this.pendingIntent = null;
    }

    /**
     * Called from the broadcast receiver, on the thread that delivers the broadcast.
     */
    public abstract void run();

    public TaskType getType() {
        return type;
    }

    private TaskType type;

    public int getClockHour() {
        return clockHour;
    }

    /**
     * Compared with HOUR_OF_DAY (0–23); 0 means no next-day re-arm.
     */
    private int clockHour;
}
