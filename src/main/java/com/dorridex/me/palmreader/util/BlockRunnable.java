/*
 * Adapts a Kotlin Function0 to Runnable so that a block can be posted to a Handler.
 */
package com.dorridex.me.palmreader.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class BlockRunnable implements Runnable {

    private final Function0 block;

    BlockRunnable(Function0 block) {
        this.block = block;
    }

    public final void run() {
        Object obj = block.invoke();
        // Throws if the block returns null. A Kotlin Unit lambda returns the Unit object, so the
        // check passes for it.
        Intrinsics.checkExpressionValueIsNotNull(obj, "invoke(...)");
    }
}
