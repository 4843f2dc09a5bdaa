/*
 * Turns an interface into a dynamic proxy whose calls are answered by ServiceMethod objects parsed
 * from the called Method. create checks the interface first. Each proxy call then either runs an
 * Object method on the handler itself, or fetches the ServiceMethod for that Method and invokes it
 * with the arguments. ServiceMethods are parsed lazily and cached per Method in one map shared by
 * every proxy this single instance creates.
 */
package com.melleria.sdk.framework.config.delegate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigDelegate {
    private final Map<Method, ServiceMethod<?>> serviceMethodCache = new ConcurrentHashMap<>();

    private ConfigDelegate() {

    }

    public static ConfigDelegate getInstanse() {
        return ConfigDelegateHolder.INSTANCE;
    }

    public <T> T create(final Class<T> service) {
        validateServiceInterface(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
                new InvocationHandler() {
                    private final Object[] emptyArgs = new Object[0];

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as toString or hashCode run on the handler
                            // instance, not the proxy, and never touch the cache.
                            return method.invoke(this, args);
                        }
                        // A call to a method with no parameters arrives with null args, so the
                        // shared empty array is passed instead.
                        args = args != null ? args : emptyArgs;
                        return loadServiceMethod(method).invoke(args);
                    }
                });
    }

    ServiceMethod<?> loadServiceMethod(Method method) {
        ServiceMethod<?> result = serviceMethodCache.get(method);
        if (result != null)
            return result;

        // Double-checked lookup: the lock and the second get make sure a Method missed by several
        // threads at once is parsed and stored only once.
        synchronized (serviceMethodCache) {
            result = serviceMethodCache.get(method);
            if (result == null) {
                result = ServiceMethod.parseAnnotations(method);
                serviceMethodCache.put(method, result);
            }
        }
        return result;
    }

    private void validateServiceInterface(Class<?> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }

        // Reject generic interfaces, including generic interfaces the service extends.
        Deque<Class<?>> check = new ArrayDeque<>(1);
        check.add(service);
        // Breadth-first walk over the service and all its super-interfaces. For example, Foo
        // extends Bar<String> fails because Bar declares a type parameter, and the message names
        // Bar as an interface of Foo.
        while (!check.isEmpty()) {
            Class<?> candidate = check.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ").append(candidate.getName());
                if (candidate != service) {
                    message.append(" which is an interface of ").append(service.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(check, candidate.getInterfaces());
        }
    }

    /**
     * Holder class: INSTANCE is built when getInstanse first touches it, and class initialization
     * runs that only once even across threads.
     */
    private static class ConfigDelegateHolder {
        private static final ConfigDelegate INSTANCE = new ConfigDelegate();
    }
}
