/*
 * Base for the per-method handlers of a config interface: parseAnnotations() hands creation to
 * ConfigServiceMethod.
 */
package com.melleria.sdk.framework.config.delegate;

import java.lang.reflect.Method;

/**
 * One parsed method of a config interface; ConfigDelegate keeps one per Method.
 */
abstract class ServiceMethod<T> {
    static <T> ServiceMethod<T> parseAnnotations(Method method) {
        return ConfigServiceMethod.parseAnnotations(method);
    }

    /**
     * Returns the exception instead of throwing it. Example: (m, "bad %s", "x") gives "bad x"
     * followed by a line naming Foo.bar.
     */
    static RuntimeException methodError(Method method, String message, Object... args) {
        message = String.format(message, args);
        return new IllegalArgumentException(message
                + "\n    for method "
                + method.getDeclaringClass().getSimpleName()
                + "."
                + method.getName());
    }

    abstract T invoke(Object[] args);
}
