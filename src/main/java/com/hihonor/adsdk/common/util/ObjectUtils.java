/*
 * Null-guarded callbacks: the consumer runs only for a non-null value, and ifPresentOrElse runs
 * the fallback Runnable instead when the value is null.
 */
package com.hihonor.adsdk.common.util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static <T> void ifPresent(T value, ValueConsumer<T> valueConsumer) {
        if (value != null) {
            valueConsumer.accept(value);
        }
    }

    public static <T> void ifPresentOrElse(T value, ValueConsumer<T> valueConsumer, Runnable runnable) {
        if (value != null) {
            valueConsumer.accept(value);
        } else {
            runnable.run();
        }
    }
}
