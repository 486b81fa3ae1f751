/*
 * Wraps Kotlin blocks in BlockRunnable and posts them, optionally after a delay, to the
 * BackgroundThreads handler thread, where they run one at a time.
 */
package com.dorridex.me.palmreader.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class MainThreadUtils {

    public static final void postDelayed(long delayMillis, Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        BackgroundThreads.postDelayed(new BlockRunnable(block), delayMillis);
    }

    public static final void post(Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        BackgroundThreads.post(new BlockRunnable(block));
    }
}
