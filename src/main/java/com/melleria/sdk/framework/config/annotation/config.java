/*
 * Runtime-visible annotation for methods or types; ConfigServiceMethod reads its value as the key
 * into the configuration data, and the value defaults to an empty string.
 */
package com.melleria.sdk.framework.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过注解方法返回你想要实例化的对象，请注意哦，要返回对象的对象类型哦
 */
@Retention(RetentionPolicy.RUNTIME) @Target({ElementType.METHOD, ElementType.TYPE}) public @interface config {
 String value() default "";
}
