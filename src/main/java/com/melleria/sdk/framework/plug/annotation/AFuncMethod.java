/*
 * Annotation kept at runtime, for methods or types, that carries one optional string value.
 */
package com.melleria.sdk.framework.plug.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc  : 模块方法配置注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.TYPE})
public @interface AFuncMethod {
    // Empty by default. It is kept at runtime, so reflection can read it.
    String value() default "";
}
