/*
 * Immutable pair of proxy host and port, both set once in the constructor and returned unchanged.
 */
package com.melleria.sdk.http.entity;

/**
 * 解析后的代理地址 host:port
 */
public class UrlEntity {

    private final String mHost;
    private final int mPort;

    public UrlEntity(String host, int port) {
        this.mHost = host;
        this.mPort = port;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }
}
