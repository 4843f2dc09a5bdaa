package com.melleria.sdk.framework.base;

/**
 * Lazy holder: create() runs once, on the first get(), and every later get() returns that instance.
 */
public abstract class Singleton<T> {
    private volatile T mInstance;

    protected abstract T create();

    public final T get() {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create();
                }
            }
        }
        return mInstance;
    }
}
