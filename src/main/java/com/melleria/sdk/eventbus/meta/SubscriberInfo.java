package com.melleria.sdk.eventbus.meta;

/**
 * What a {@link SubscriberInfoIndex} holds about one subscriber class. MBus finds subscriber
 * methods by reflection, so no index is read.
 */
public interface SubscriberInfo {
}
