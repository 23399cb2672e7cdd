package com.android.internal.util;

/**
 * Stand-in for the platform's hidden com.android.internal.util.Predicate, which older Android versions
 * carried and Fresco's image pipeline calls; the SDK 35 that Robolectric runs no longer has it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
