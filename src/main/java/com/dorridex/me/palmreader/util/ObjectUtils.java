/*
 * Returns its first argument unchanged, null included.
 */
package com.dorridex.me.palmreader.util;

import android.support.annotation.Nullable;

public final class ObjectUtils {

    @Nullable
    public static  <T>T valueOrNull(@Nullable T value, @Nullable String key, @Nullable Object... processors) {
        if (value == null) {
            return null;
        } else {
            return value;
        }
    }
}
