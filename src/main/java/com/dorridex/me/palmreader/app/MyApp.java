/*
 * Sets up the application process: multidex before any other class loads, then a static
 * self-reference, preferences, the delayed start of MainServer, and the Facebook SDK. Other code,
 * such as RateChecker, reaches the application through getInstance once onCreate has run.
 */
package com.dorridex.me.palmreader.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;

import com.dorridex.me.palmreader.ServiceStarter;
import com.dorridex.me.palmreader.util.AppUtils;
import com.dorridex.me.palmreader.prefs.PrefsManager;

public class MyApp extends BaseApplication {

    private static MyApp instance;
    private static ServiceStarter serviceStarter;

    /**
     * Bound to the main looper when the class loads, so posts run on the UI thread from any
     * caller.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MyApp getInstance() {
        return instance;
    }

    public void onInitPre() {
    }

    public void onInitPost() {

    }

    private void onInitEmpty() {

    }

    /**
     * MainServer starts three seconds later on the main thread, not during onCreate.
     */
    private void initServiceStarter() {
        serviceStarter = new ServiceStarter(this);
        //启动主服务
        serviceStarter.startMainServer(AppUtils.getCurrentProcessName(this));
    }

    private void initPrefs() {
        PrefsManager.getInstance().initFirstInstallCode();
    }

    private void initFacebook(){
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Needs the base context, and must run before any class from a secondary dex is loaded,
        // hence right after super.attachBaseContext.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code running from the init steps below can already use
        // getInstance.
        instance = this;
        onInitPre();
        onInitPost();
        // Runs before the service is scheduled, so the first-install code is in place when
        // MainServer reads preferences.
        initPrefs();

        initServiceStarter();

        onInitEmpty();

        initFacebook();
    }
}
