package com.dorridex.me.palmreader.util;

import c.b.a.a_2;
import c.b.b.c_2;
import c.b_2;

/**
 * Wraps each block in a BlockRunnable and queues it on the BackgroundThreads HandlerThread.
 * postDelayed waits delayMillis first.
 */
public final class MainThreadUtils {

    public static final void postDelayed(long delayMillis, a_2<b_2> block) {
        c_2.b(block, "block");
        final Runnable runnableObj = (Runnable)(new BlockRunnable(block));
        BackgroundThreads.postDelayed(runnableObj, delayMillis);
    }

    public static final void post(a_2<b_2> block) {
        c_2.b(block, "block");
        final Runnable runnableObj = (Runnable)(new BlockRunnable(block));
        BackgroundThreads.post(runnableObj);
    }
}
