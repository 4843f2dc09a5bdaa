/*
 * Keeps one process-wide set of AI listeners and fans model-call results out to them. Each notify
 * method logs the result on the calling thread, then posts delivery through ThreadDispatcher, so
 * listeners are not called on the caller's stack.
 */
package com.qiyukf.nimlib.ai;

import com.qiyukf.nimlib.thread.ThreadDispatcher;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.sdk.ai.NIMAIListener;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

import java.util.concurrent.CopyOnWriteArraySet;

public final class AiNotificationCenter {

    /**
     * Iterating a CopyOnWriteArraySet walks a snapshot, so a listener may add or remove listeners
     * during delivery without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArraySet<NIMAIListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(NIMAIListener listener) {
        // Returns false if the same listener is already registered, because the set holds no
        // duplicates.
        return listeners.add(listener);
    }

    public static boolean removeListener(NIMAIListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyModelCall(NIMAIModelCallResult result) {
        Logger.d("NIMAINotificationCenter", "onProxyAIModelCall, result: " + result);
        ThreadDispatcher.post(() -> {
            // The listener set is read when the posted task runs, not when notify is called, so
            // listeners added in between still receive this result.
            for (NIMAIListener listener : listeners) {
                listener.onProxyAIModelCall(result);
            }
        });
    }

    public static void notifyModelStreamCall(NIMAIModelStreamCallResult result) {
        Logger.d("NIMAINotificationCenter", "onProxyAIModelStreamCall, result: " + result);
        ThreadDispatcher.post(() -> {
            for (NIMAIListener listener : listeners) {
                listener.onProxyAIModelStreamCall(result);
            }
        });
    }
}
