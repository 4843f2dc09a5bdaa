/*
 * Registers static functions and calls them by name through reflection. Only classes carrying
 * AFunc are scanned, and from their public methods only static ones marked AFuncMethod are stored.
 * handleFuncSync refuses callback arguments and then calls handleFuncASync without a callback.
 * handleFuncASync looks the method up by name and invokes it with no target object. Failures are
 * logged, passed to the callback when one is given, and produce null.
 */
package com.melleria.sdk.framework.plug;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.annotation.AFunc;
import com.melleria.sdk.framework.plug.annotation.AFuncMethod;
import com.melleria.sdk.log.MLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能函数调用
 *
 * 函数需要由@AFuncMethod注解标注，类需要由@AFunc注解标注 函数时必须是static方法，且无法使用成员变量
 */
public class FuncRouter {
    // 方法
    private Map<String, Method> mMethods = new HashMap<>();

    public FuncRouter(List<Class> list) {
        for (Class clas : list) {
            registerFunc(clas);
        }
    }

    public void registerFunc(Class funcClass) {
        try {
            // 解析类上是否有注解标识
            AFunc func = (AFunc) funcClass.getAnnotation(AFunc.class);
            if (func == null) {
                return;
            }
            // 有注解标识则开始处理方法
            final Method[] methods = funcClass.getMethods();
            // getMethods lists public methods only, inherited ones included.
            for (Method method : methods) {
                AFuncMethod afuncMethod = method.getAnnotation(AFuncMethod.class);
                if (afuncMethod != null) {
                    method.setAccessible(true);
                    // 判断方法时候被 static 修饰
                    int methodType = method.getModifiers();
                    // Instance methods are skipped with a logged warning, since invoke is later
                    // called with a null target.
                    if (!Modifier.isStatic(methodType)) {
                        MLog.e("FuncBase-registerFunc-error: " + method.getName() + "方法没有用static修饰 警告！请尽快加上～");
                        continue;
                    }
                    // Keyed by simple name alone, so a later method with the same name, from this
                    // or another class, replaces the earlier one.
                    mMethods.put(method.getName(), method);
                }
            }
        } catch (Exception e) {
            MLog.e("FuncBase-registerFunc-error", e);
        }
    }

    public Object handleFuncSync(String name, Object... data) {
        for (Object d : data) {
            //按类型判断参数是否为回调对象
            if (d instanceof OptCallBack
                    || d instanceof SingleCall) {
                throw new IllegalArgumentException(
                        "Synchronous methods are not allowed to pass in callbacks, please use asynchronous method calls!");
            }
        }
        return handleFuncASync(null, name, data);
    }

    public Object handleFuncASync(OptCallBack callBack, String name, Object... data) {
        try {
            if (data == null) {
                throw new Exception("数据异常，参数为空");
            }
            Method method = mMethods.get(name);
            if (method == null) {
                throw new Exception("no found method: " + name);
            }
            // 判断是否有回调接口
            if (callBack != null) {
                // 有回调接口
                if (data == null) {
                    return method.invoke(null, callBack);

                } else {
                    // Here data is one argument: the target receives (callBack, Object[] data).
                    return method.invoke(null, callBack, data);
                }
            } else {
                // 无回调接口 那么就是同步方法
                if (data == null) {
                    return method.invoke(null);
                } else {
                    // Here data is the whole argument array, so [a, b] calls target(a, b).
                    return method.invoke(null, data);
                }
            }
        } catch (Exception e) {
            // An InvocationTargetException from a throwing target also lands here.
            MLog.e("FuncBase-handleFunc-error", e);
            if (callBack != null) {
                callBack.onError(e);
            }
        }
        return null;
    }
}
