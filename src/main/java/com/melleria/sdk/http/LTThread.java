package com.melleria.sdk.http;

/**
 * 回调线程：MAIN 切到主线程，BACKGROUND 在请求线程直接回调
 */
public enum LTThread {
    MAIN,
    BACKGROUND
}
