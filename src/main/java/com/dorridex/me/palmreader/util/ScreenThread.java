/*
 * A thread for the BackgroundThreads pool. It runs at maximum priority, gets a numbered name, logs
 * its start and exit, and keeps a count of running threads.
 */
package com.dorridex.me.palmreader.util;

import java.util.concurrent.atomic.AtomicInteger;

public class ScreenThread extends Thread {

    private static final AtomicInteger threadCounter = new AtomicInteger();
    private static final AtomicInteger activeThreads = new AtomicInteger();

    public ScreenThread(Runnable target) {
        this(target, "ScreenThread");
    }

    public ScreenThread(Runnable target, String name) {
        // The counter is shared by all instances, so names run ScreenThread-1, ScreenThread-2 and
        // so on across the whole process.
        super(target, name + "-" + threadCounter.incrementAndGet());
        setPriority(MAX_PRIORITY);
    }

    public void run() {
        Logger.d("ScreenThread", String.format("Created %s", getName()));
        try {
            activeThreads.incrementAndGet();
            super.run();
        } finally {
            // Decrementing in finally keeps the active count correct even when the target throws.
            activeThreads.decrementAndGet();
            Logger.d("ScreenThread", String.format("Exiting %s", getName()));
        }
    }

}
