/*
 * Holds the outcome of a generic API call: the call name and result text, plus an optional
 * sequence number and data payload. The two-argument constructor leaves sn at 0 and data null.
 * Nothing in the class changes a field after construction, and each getter returns the stored
 * reference as is.
 */
package com.qiyukf.nimlib.sdk.generic.result;

import java.io.Serializable;

/**
 * SDK针对专网通用API的调用结果
 */
public class GenericTypeAPICallResult implements Serializable {


    /**
     * 专网返回的请求序列号
     */
    private long sn;

    /**
     * 专网返回的数据
     */
    private Object data;

    /**
     * 专网API调用名字
     */
    private final String name;

    /**
     * 专网返回的结果描述信息
     */
    private final String result;

    /**
     * Used when there is no sequence number or payload, so getData returns null for results built
     * this way.
     */
    public GenericTypeAPICallResult(String name, String result) {
        this.sn = 0;
        this.data = null;
        this.name = name;
        this.result = result;
    }

    public GenericTypeAPICallResult(long sn, Object data, String name, String result) {
        this.sn = sn;
        this.data = data;
        this.name = name;
        this.result = result;
    }

    /**
     * @return 专网API调用名字
     */
    public String getName() {
        return name;
    }

    /**
     * @return 专网返回的结果描述信息
     */
    public String getResult() {
        return result;
    }

    /**
     * @return 专网返回的请求序列号
     */
    public long getSn() {
        return sn;
    }

    /**
     * @return 专网返回的数据
     */
    public Object getData() {
        return data;
    }
}
