/*
 * Delivers posted events to the @Subscribe methods of registered objects, found by reflection.
 * register() stores, per object compared by identity, the methods its class chain declares,
 * replacing any earlier list for that object. post() copies that registry under its lock, matches
 * each method's single parameter type against the event and runs the call inline, on the main
 * looper, on one background thread or on a pool, as the method's thread mode asks.
 */
package com.melleria.sdk.eventbus;

import com.melleria.sdk.eventbus.android.AndroidComponents;
import com.melleria.sdk.eventbus.android.AndroidComponentsImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线: register() collects the {@link Subscribe} methods of an object and its superclasses;
 * post() hands the event to every such method whose parameter type the event is an instance of,
 * on the thread its {@link ThreadMode} names.
 */
public class MBus {

    private static volatile MBus sDefault;

    /**
     * IdentityHashMap: two subscribers that are equals() still get separate entries, and
     * registering the same object again replaces its list.
     */
    private final Map<Object, List<Method>> subscriptions = new IdentityHashMap<>();
    private final AndroidComponents components = new AndroidComponentsImpl();
    /**
     * One thread, so BACKGROUND deliveries handed off from the main thread run one at a time, in
     * post order.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * ASYNC deliveries each take a pooled thread, so they may run at the same time and finish in
     * any order.
     */
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static MBus getDefault() {
        if (sDefault == null) {
            synchronized (MBus.class) {
                if (sDefault == null) {
                    sDefault = new MBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        Set<String> signatures = new HashSet<>();
        // Walks from the object's own class up through its superclasses and stops at the first
        // java., javax. or android. class, so framework methods are not scanned.
        for (Class<?> clazz = subscriber.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                // An override found in a subclass first hides the superclass method.
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && signatures.add(method.getName() + method.getParameterTypes()[0].getName())) {
                    // getDeclaredMethods() also returns non-public methods; this lets invoke()
                    // call them.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        synchronized (subscriptions) {
            subscriptions.put(subscriber, methods);
        }
    }

    public void post(Object event) {
        Map<Object, List<Method>> snapshot;
        synchronized (subscriptions) {
            // Works on a copy so a subscriber may register during delivery without disturbing this
            // loop; objects registered after the copy miss this event.
            snapshot = new IdentityHashMap<>(subscriptions);
        }
        boolean isMainThread = components.defaultMainThreadSupport.isMainThread();
        for (Map.Entry<Object, List<Method>> entry : snapshot.entrySet()) {
            for (Method method : entry.getValue()) {
                // isInstance also matches subclasses: a method taking MBusEvent receives every
                // MBusEvent, whatever its msgType or data type.
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                Runnable delivery = () -> invoke(entry.getKey(), method, event);
                switch (method.getAnnotation(Subscribe.class).threadMode()) {
                    case MAIN:
                        if (isMainThread) {
                            delivery.run();
                        } else {
                            components.defaultMainThreadSupport.post(delivery);
                        }
                        break;
                    case MAIN_ORDERED:
                        // Queued even when already on the main thread, so the call runs after the
                        // current main-thread work instead of inside post().
                        components.defaultMainThreadSupport.post(delivery);
                        break;
                    case BACKGROUND:
                        if (isMainThread) {
                            // Moves main-thread posts off the main thread; a post from any other
                            // thread is delivered on that thread.
                            backgroundExecutor.execute(delivery);
                        } else {
                            delivery.run();
                        }
                        break;
                    case ASYNC:
                        asyncExecutor.execute(delivery);
                        break;
                    default:
                        delivery.run();
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // Logs the subscriber's own exception (the cause), not the reflective wrapper; nothing
            // is rethrown to the poster.
            components.logger.log("Could not dispatch event " + event.getClass().getName()
                    + " to " + subscriber.getClass().getName() + "." + method.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            components.logger.log("Could not access " + method, e);
        }
    }
}
