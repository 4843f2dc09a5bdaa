/*
 * Mutable data holder for one tracked event; without an equals override, instances compare by
 * identity.
 */
package com.melleria.sdk.plug;

/**
 * @desc: 数数事件实体
 */
public class ShushuEntity {
    public int id;
    public String eventKey;
    public String eventValue;
    public String type;
    public String url;
    public String appId;
    public String extra;
    public boolean isGameReport;
}
