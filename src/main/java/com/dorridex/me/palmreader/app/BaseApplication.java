/*
 * Publishes the running Application through a static field set in onCreate, so code holding no
 * Context can still reach one.
 */
package com.dorridex.me.palmreader.app;

import android.app.Application;

/**
 * Keeps the running Application so helpers without a context (such as ToastUtils) can reach it.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Returns null if called before onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
