/*
 * Contract for turning objects of one declared type into log text.
 */
package com.melleria.sdk.log.parse;

/**
 * @description: 对象解析器
 */
public interface Parser<T> {
    Class<T> getParseType();

    String parseToString(T t);
}
