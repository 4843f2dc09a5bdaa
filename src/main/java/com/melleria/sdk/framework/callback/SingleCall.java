/*
 * Callback with one method that hands a single value of type T to its receiver.
 */
package com.melleria.sdk.framework.callback;

public interface SingleCall<T> {
    void call(T t);
}
