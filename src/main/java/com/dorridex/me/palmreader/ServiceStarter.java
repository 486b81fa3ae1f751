/*
 * Starts MainServer on the main thread three seconds after startMainServer is called.
 */
package com.dorridex.me.palmreader;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.MainThreadUtils;

public final class ServiceStarter {

	private static final String APP_TAG = "MyApp";

	private final Context context;

	public ServiceStarter(Context mContext) {
		super();
		this.context = mContext;
	}

	/**
	 * Any exception from startService, such as the one newer Android versions raise for a
	 * background start, is dropped, so the service may simply not run.
	 */
	private void startService() {
		try {
			context.startService(new Intent(context, MainServer.class));
		} catch (Exception e) {
			// 启动失败时忽略
		}
	}

	public void startMainServer(final String processName) {
		MainThreadUtils.postDelayed(3 * DateUtils.SECOND_IN_MILLIS, new kotlin.jvm.functions.Function0() {
			@Override
			public Object invoke() {
				Logger.log(APP_TAG, "启动主服务");
				ServiceStarter.this.startService();
				return kotlin.Unit.INSTANCE;
			}
		});
	}
}
