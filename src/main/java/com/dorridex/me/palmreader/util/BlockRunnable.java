package com.dorridex.me.palmreader.util;

import c.b.a.a_2;
import c.b.b.c_2;

/**
 * Adapts block to Runnable so it can be posted to a Handler. Each run invokes block once.
 */
final class BlockRunnable implements Runnable {

    private final a_2 block;

    BlockRunnable(a_2 block) {
        this.block = block;
    }

    public final void run() {
        Object obj = block.a();
        c_2.a(obj, "invoke(...)");
    }
}
