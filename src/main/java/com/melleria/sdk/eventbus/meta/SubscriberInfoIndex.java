/*
 * Looks up a SubscriberInfo for a given subscriber class through one method.
 */
package com.melleria.sdk.eventbus.meta;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
