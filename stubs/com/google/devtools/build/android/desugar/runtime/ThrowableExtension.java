// Stand-in for the desugar runtime's ThrowableExtension, which no registry serves. It only
// prints the stack trace, as the called member does on a platform with full Throwable support.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
