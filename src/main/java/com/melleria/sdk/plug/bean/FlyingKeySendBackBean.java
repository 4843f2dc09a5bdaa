package com.melleria.sdk.plug.bean;

import java.util.List;

/**
 * The "data" of the flying key-event send-back search: whether to send events back, which ones,
 * and whether to ask again after pollingInterval minutes.
 */
public class FlyingKeySendBackBean {
    private int isCallback;
    private int isNeedPolling;
    private int pollingInterval;
    private List<ListBean> list;

    public int getIsCallback() {
        return isCallback;
    }

    public int getIsNeedPolling() {
        return isNeedPolling;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** One event to send back; channel is a bit mask (1 AppsFlyer, 2 Firebase). */
    public static class ListBean {
        private int channel;
        private String eventName;
        private Object eventValue;

        public int getChannel() {
            return channel;
        }

        public String getEventName() {
            return eventName;
        }

        public Object getEventValue() {
            return eventValue;
        }
    }
}
