/*
 * The thread factory for the BackgroundThreads pool. Every thread it creates is a ScreenThread
 * with the default name prefix.
 */
package com.dorridex.me.palmreader.util;

import java.util.concurrent.ThreadFactory;

public class ScreenThreadFactory implements ThreadFactory {

    public ScreenThread newScreenThread(Runnable r) {
        return new ScreenThread(r);
    }

    public Thread newThread(Runnable r) {
        return newScreenThread(r);
    }

}
