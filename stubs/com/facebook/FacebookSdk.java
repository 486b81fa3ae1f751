// Stand-in for the Facebook SDK entry point (ads and analytics, not rebuilt here). Both calls do
// nothing: no SDK is initialised and no event is logged or sent.
package com.facebook;

public final class FacebookSdk {

    /**
     * The real SDK stores this auto-init flag; this stub ignores it.
     */
    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }
}
