/*
 * Runs as an Android service that, one second after its first start, schedules a recurring
 * subscription-billing check through the shared SchedulerManager. onCreate publishes the instance
 * in a static field and takes the scheduler. onDestroy clears that field and releases the
 * scheduler, which cancels its alarms. The first trigger is derived from the last check time kept
 * in PrefsManager.
 */
package com.dorridex.me.palmreader;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.dorridex.me.palmreader.billing.SubscriptionChecker;
import com.dorridex.me.palmreader.scheduler.SchedulerManager;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.MainThreadUtils;
import com.dorridex.me.palmreader.prefs.PrefsManager;

public final class MainServer extends Service {

	public static final Companion Companion = new Companion();

	private final static String TAG = "MainServer";

	private final static boolean DEBUG = false;
	/**
	 * Set in onCreate and cleared in onDestroy through Companion, so it is null while no service
	 * instance exists.
	 */
	private static MainServer instance;

	private SchedulerManager scheduler;

	/**
	 * The default onStartCommand calls onStart for every startService request, so this flag keeps
	 * the check from being scheduled twice per instance.
	 */
	private boolean started;

	public static final class Companion {

		private Companion() {

		}

		private final String getTag() {
			return TAG;
		}

		private final boolean isDebug() {
			return DEBUG;
		}


		private final void setServer(MainServer server) {
			instance = server;
		}

		private final void clearServer() {
			setServer(null);
		}
	}

	private void scheduleStartCheck() {
		MainThreadUtils.postDelayed(1000, new kotlin.jvm.functions.Function0() {
			@Override
			public Object invoke() {
				MainServer.this.checkSubsBilling();
				return kotlin.Unit.INSTANCE;
			}
		});
	}


	private void checkSubsBilling() {
		if (DEBUG) {
			Logger.log(TAG, "startCheckSubsBillingInfo");
		}
		SubscriptionChecker checker = new SubscriptionChecker(this);
		checker.setTaskKey(SubscriptionChecker.Companion.getCheckKey());
		long interval = SubscriptionChecker.Companion.getCheckInterval();
		long now = System.currentTimeMillis();
		long triggerTime;
		long prev = PrefsManager.getInstance().getCheckSubsBillingTime();
		// With no stored time, record now and fire in 15 seconds. Otherwise fire one interval
		// after the stored time, or now if that moment has passed: stored 10:00, interval 1 h, now
		// 12:00 gives 11:00, clamped to 12:00.
		if (prev == 0) {
			PrefsManager.getInstance().setCheckSubsBillingTime(now);
			triggerTime = now + 15 * DateUtils.SECOND_IN_MILLIS;
			checker.deactivate();
		} else {
			triggerTime = prev + interval;
			if (triggerTime < now || triggerTime < now) {
				triggerTime = now;
			}
		}
		checker.setTriggerTime(triggerTime);
		checker.setIntervalTime(interval);
		// Must equal the action SchedulerManager's receiver filters on, or the alarm broadcast is
		// never handled.
		checker.setAction("scheduler_action_subs_billing_check");
		// Null after onDestroy, so a delayed call arriving after destruction schedules nothing.
		if (scheduler != null) {
			scheduler.schedule(checker);
		}
	}




	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log(TAG, "onCreate");
		Companion.setServer(this);
		scheduler = SchedulerManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (DEBUG) {
			Logger.log(TAG, "onDestroy");
		}
		Companion.clearServer();
		if (scheduler != null) {
			SchedulerManager.release();
			scheduler = null;
		}
	}

	public final class LocalBinder extends Binder {

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!started) {
			started = true;
			scheduleStartCheck();
		}
	}
}
