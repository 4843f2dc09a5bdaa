// Stand-in for the NIM SDK's invocation framework (service proxies and their transactions), which
// cannot be had: proxy() wraps a service so that each call gets an Invocation, which the call's
// newResponse() answers (code 200 with a result, or a failure code) and which the caller receives
// as the call's InvocationFuture.
package com.qiyukf.nimlib.invocation;

import android.util.Log;

import com.qiyukf.nimlib.sdk.InvocationFuture;
import com.qiyukf.nimlib.sdk.RequestCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public abstract class BaseService {

    private static final ThreadLocal<Invocation> CURRENT = new ThreadLocal<>();

    public static <S> S proxy(Class<S> api, final BaseService service) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            Invocation invocation = new Invocation(method.getName());
            CURRENT.set(invocation);
            try {
                method.invoke(service, args);
            } catch (InvocationTargetException e) {
                invocation.setException(e.getCause());
            } finally {
                CURRENT.remove();
            }
            return method.getReturnType() == InvocationFuture.class ? invocation : null;
        }));
    }

    /** The response of the call in progress; outside a proxied call, one nobody waits for. */
    protected final Invocation newResponse() {
        Invocation invocation = CURRENT.get();
        return invocation != null ? invocation : new Invocation("direct call");
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Invocation implements InvocationFuture {
        private final String name;
        private int code = 200;
        private Object result;
        private Throwable exception;
        private boolean sent;
        private RequestCallback callback;

        Invocation(String name) {
            this.name = name;
        }

        public Invocation setCode(int code) {
            this.code = code;
            return this;
        }

        public Invocation setResult(Object result) {
            this.result = result;
            return this;
        }

        synchronized void setException(Throwable exception) {
            this.exception = exception;
            sent = true;
            deliver();
        }

        public synchronized void send() {
            Log.i("Invocation", name + " answered " + code);
            sent = true;
            deliver();
        }

        @Override
        public synchronized void setCallback(RequestCallback callback) {
            this.callback = callback;
            deliver();
        }

        private void deliver() {
            if (!sent || callback == null) {
                return;
            }
            RequestCallback target = callback;
            callback = null;
            if (exception != null) {
                target.onException(exception);
            } else if (code == 200) {
                target.onSuccess(result);
            } else {
                target.onFailed(code);
            }
        }
    }
}
