package com.melleria.sdk.framework.plug.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc  : 插件配置注解，使用此注解的类都是一个插件
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface APlug {

    /**
     * 插件名称（优先选择）
     */
    String name() default "";

    /**
     * 插件分类
     * 默认可以为空，不属于任何分类
     */
    String category() default "";

    /**
     * 插件执行优先级
     * 默认100
     */
    int priority() default 100;
}
