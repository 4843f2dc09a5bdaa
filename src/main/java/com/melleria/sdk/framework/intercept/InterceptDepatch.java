/*
 * Runs registered ILifecycleIntercept steps one at a time in ascending priority, and each step
 * starts only after the previous one reports back. register adds steps to a sorted set. depatch
 * copies them into a queue, and opt takes the head, passing each step's onComplete result to the
 * next step as its payload. A failing step ends the chain if it was registered as interrupting;
 * otherwise the next step runs with a null payload. The caller's callback gets the last step's
 * result or the error that ended the chain.
 */
package com.melleria.sdk.framework.intercept;

import android.content.Context;

import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;

import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 按优先级依次执行已注册的拦截器
 */
public class InterceptDepatch {
    // 优先级相同时返回 1，保证同优先级的拦截器都能保留
    private TreeSet<InterceptBean> mIntercepts =
            new TreeSet<>((o1, o2) -> (o1.getPriority() - o2.getPriority()) == 0 ? 1 : (o1.getPriority()
                    - o2.getPriority()));
    /**
     * Set once opt returns, which can be before asynchronous steps finish; after that, every
     * depatch call on the single instance does nothing.
     */
    boolean isDispatched = false;

    private static final Singleton<InterceptDepatch> SInterceptDepatchSingleton = new Singleton<InterceptDepatch>() {
        @Override
        public InterceptDepatch create() {
            return new InterceptDepatch();
        }
    };

    private InterceptDepatch() {

    }

    public static InterceptDepatch intercept() {
        return SInterceptDepatchSingleton.get();
    }

    public void register(int priority, boolean isInterruption, ILifecycleIntercept intercept) {
        mIntercepts.add(new InterceptBean(priority, isInterruption, intercept));
    }

    public void depatch(final OptCallBack optCallBack) {
        depatch(BaseFramework.getInstance().getHostContext(), optCallBack);
    }

    public void depatch(final Context context, final OptCallBack optCallBack) {
        depatch(context, null, optCallBack);
    }

    public boolean isDispatched() {
        return isDispatched;
    }

    public void depatch(final Context context, final Object obj, final OptCallBack optCallBack) {
        if (isDispatched) {
            return;
        }
        try {
            // Capacity equals the set size, so put never blocks. With nothing registered, the zero
            // capacity throws, the callback gets onError, and isDispatched stays false.
            LinkedBlockingQueue<InterceptBean> queue = new LinkedBlockingQueue<>(mIntercepts.size());
            for (InterceptBean bean : mIntercepts) {
                queue.put(bean);
            }
            opt(queue, context, obj, optCallBack);
            isDispatched = true;
        } catch (Exception e) {
            if (optCallBack != null) {
                optCallBack.onError(e);
            }
        }
    }

    private void opt(final LinkedBlockingQueue<InterceptBean> queue, final Context context, final Object obj,
            final OptCallBack optCallBack) {
        try {
            if (queue == null || queue.size() <= 0) {
                return;
            }
            // poll removes the head, so each step runs at most once per dispatch.
            final InterceptBean bean = queue.poll(1, TimeUnit.SECONDS);
            bean.getIntercept().intercept(context, obj, new OptCallBack() {
                @Override
                public void onComplete(Object o, Object... objs) {
                    // Example: with priorities 1 then 5, step 1's result o becomes step 5's obj,
                    // and step 5's result with its extra values goes to the caller.
                    if (queue.size() > 0) {
                        opt(queue, context, o, optCallBack);
                    } else {
                        optCallBack.onComplete(o, objs);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // An interrupting step stops the chain here; a non-interrupting failure on the
                    // last step still reports its error to the caller.
                    if (bean.isInterruption()) {
                        optCallBack.onError(throwable);
                        return;
                    }
                    if (queue.size() > 0) {
                        opt(queue, context, null, optCallBack);
                    } else {
                        optCallBack.onError(throwable);
                    }
                }
            });
        } catch (Exception e) {
            // Covers an interceptor that throws instead of calling back.
            optCallBack.onError(e);
            return;
        }
    }

    private class InterceptBean {
        private int priority;
        private boolean interruption;
        private ILifecycleIntercept intercept;

        public InterceptBean(int priority, boolean isInterruption, ILifecycleIntercept intercept) {
            this.priority = priority;
            this.interruption = isInterruption;
            this.intercept = intercept;
        }

        public int getPriority() {
            return priority;
        }

        public ILifecycleIntercept getIntercept() {
            return intercept;
        }

        public boolean isInterruption() {
            return interruption;
        }
    }
}
