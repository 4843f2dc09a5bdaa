package com.melleria.sdk.http.constant;

/**
 * Description : 常量
 */
public class Constants {
    public static final String THREAD_NAME = "main";
    /**
     * default UTF-8 encoding
     */
    public static final String UTF_8 = "UTF-8";
    /**
     * Cache-control header
     */
    public static final String CACHE_CONTROL = "Cache-Control";
    /**
     * Charset header
     */
    public static final String CHARSET = "Charset";
    /**
     * Content-Type header
     */
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * Content-Disposition header
     */
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    /**
     * Connection header
     */
    public static final String CONNECTION = "Connection";
    /**
     * Keep-Alive header
     */
    public static final String KEEP_ALIVE = "Keep-Alive";
}
