/*
 * Marks a plugin method for routing; PluginRouter registers each public method that carries it.
 */
package com.melleria.sdk.framework.plug.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc  : 插件方法配置注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.TYPE})
public @interface APlugFunc {
    // The route name. If it is blank after trimming, the Java method name is used instead.
    String value() default "";
}
