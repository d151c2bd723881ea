package com.jalderen.barthopper.util;

/**
 * What a loader delivers: the loaded data, or the throwable that stopped the load.
 */
public class LoaderResult<T> {
    public final T data;
    public final Throwable throwable;

    public LoaderResult(T data, Throwable throwable) {
        this.data = data;
        this.throwable = throwable;
    }
}
