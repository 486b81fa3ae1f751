/*
 * Sets up two background execution paths when the class loads. One is a single HandlerThread whose
 * handler runs posted Runnables one at a time on that thread. The other is a cached thread pool
 * that creates ScreenThreads through ScreenThreadFactory for work that may run in parallel.
 */
package com.dorridex.me.palmreader.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundThreads {

    private static HandlerThread handlerThread = new HandlerThread("keyboard-handler");
    private static ExecutorService executor = Executors.newCachedThreadPool(new ScreenThreadFactory());
    private static Handler handler;

    static {
        // The thread has to be started before getLooper is called, because getLooper gives null
        // for a thread that has not started.
        handlerThread.start();
        handler = new BackgroundThreads.BackgroundHandler(handlerThread.getLooper());
    }

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        handler.postDelayed(r, delayMs);
    }

    public static void execute(Runnable r) {
        // Once the pool is shut down, the runnable is dropped without any error.
        if (!executor.isShutdown()) {
            executor.execute(r);
        }
    }

    private static class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        /**
         * No message codes are handled here. Posted Runnables run as message callbacks and never
         * reach this method.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }

    }

}
