// Stand-in for the Facebook SDK entry point (ads and analytics, not rebuilt here). Both calls do
// nothing: no SDK is initialised and no event is logged or sent.
package com.facebook;

public final class k {

    public static void a(boolean enabled) {
    }

    public static void c() {
    }
}
