/*
 * Loads plugin classes by reflection, indexes their annotated methods, and dispatches calls to
 * them by plugin name and method name. The constructor passes each class to registerChannel and
 * then registerPlug, which fill mPlugs (name to PlugInfo) and mCategoryMap (category to plugin
 * instances ordered by priority). doSync and doASync look up the plugin, pick a cached method
 * whose parameter count fits the caller's arguments, and invoke it reflectively. Failures are
 * logged through MLog and reported to the optional result listener. A RuntimeException during
 * registration or in doSync shuts the system down through BaseFramework.
 */
package com.melleria.sdk.framework.plug;

import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class PluginRouter {
    /**
     * 插件缓存
     * key：插件名
     * value：插件信息
     */
    private Map<String, PlugInfo> mPlugs = new ConcurrentHashMap<>();
    /**
     * 插件分类缓存
     * key:分类名
     * value:插件列表
     * value中，按优先级数值从小到大排列
     */
    private Map<String, TreeSet<Plug>> mCategoryMap = new ConcurrentHashMap<>();

    /**
     * Returns the field itself, so callers see later registrations and any change they make
     * affects routing.
     */
    public Map<String, PlugInfo> getPlugs() {
        return mPlugs;
    }

    /**
     * Returns the field itself; each TreeSet in it iterates plugins from the lowest priority value
     * to the highest.
     */
    public Map<String, TreeSet<Plug>> getCategoryMap() {
        return mCategoryMap;
    }

    /**
     * An exception for one class is logged and the loop goes on with the next class, so one bad
     * class does not block the rest of the list.
     */
    public PluginRouter(List<Class> pluginClassList) {
        for (Class clazz : pluginClassList) {
            try {
                registerChannel(clazz);
                registerPlug(clazz);
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Only one listener is held: a second registration replaces the first, and while it is null
     * results are simply not reported.
     */
    private PlugExecuteResultListener mListener;

    protected void registerPlugExecuteResultListener(PlugExecuteResultListener listener) {
        mListener = listener;
    }

    /**
     * A class is instantiated only if its direct superclass has the same name as Channel. The new
     * instance is not stored, so only what its constructor does remains. Any failure is logged and
     * swallowed.
     */
    private void registerChannel(Class clazz) {
        try {
            if (clazz != null && clazz.getSuperclass() != null && clazz.getSuperclass().getName().equals(Channel.class.getName())) {
                clazz.newInstance();
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 注册插件
     */
    private void registerPlug(Class clazz) {
        try {
            // Classes without APlug return here quietly, which lets the same list also hold
            // channel classes and other non-plugin types.
            APlug aPlug = (APlug) clazz.getAnnotation(APlug.class);
            if (aPlug == null) {
                return;
            }
            // The class must extend Plug directly, so a subclass of another plugin is rejected.
            // The IllegalArgumentException is a RuntimeException, so it reaches the catch at the
            // end that shuts the system down.
            if (clazz.getSuperclass() == null || clazz.getSuperclass() != Plug.class) {
                throw new IllegalArgumentException(clazz.getName() + " need extend Plug !!!");
            }
            // The default name is the text after the last dot, e.g. com.a.PayPlugin gives
            // PayPlugin. A non-blank annotation name replaces it after trimming.
            String plugName = clazz.getName().substring(clazz.getName().lastIndexOf(".") + 1);
            //插件名优先选择注解配置
            if (!"".equals(aPlug.name().trim())) {
                plugName = aPlug.name().trim();
            }
            // The check accepts any name that contains "Plugin" at any position, e.g. both
            // PayPlugin and PluginPay pass.
            if (!plugName.contains("Plugin")) {
                throw new IllegalArgumentException(clazz.getName() + " Plugin names must end with \"Plugin\"!");
            }
            Plug plugInstance = null;
            try {
                // If newInstance fails, for example because the no-argument constructor is
                // private, the declared no-argument constructor is made accessible and used. A
                // class without one throws a checked exception that is only logged.
                plugInstance = (Plug) clazz.newInstance();
            } catch (Exception e) {
                Constructor constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                plugInstance = (Plug) constructor.newInstance();
            }
            plugInstance.setPlugName(plugName);
            plugInstance.setPriority(aPlug.priority());
            //插件信息
            PlugInfo plugInfo = new PlugInfo();
            plugInfo.setPlugName(plugName);
            plugInfo.setPlug(plugInstance);
            plugInfo.setPriority(aPlug.priority());
            // The plugin is stored before its methods are scanned. A later class that registers
            // under the same name replaces this entry in mPlugs, while both instances stay in the
            // category set.
            mPlugs.put(plugName, plugInfo);
            //将插件添加到分类列表缓存中（如果配置有分类）
            if (!"".equals(aPlug.category())) {
                String category = aPlug.category();
                TreeSet<Plug> plugTreeSet = mCategoryMap.get(category);
                if (plugTreeSet == null) {
                    // The comparator never returns 0, so plugins with equal priority are all kept
                    // rather than dropped as duplicates. A newly added plugin compares as greater
                    // and sorts after earlier ones of the same priority: priorities added as 100,
                    // 50, 100 iterate as 50, 100, 100.
                    plugTreeSet = new TreeSet<Plug>((o1, o2) -> {
                        int temp = o1.getPriority() - o2.getPriority();
                        return temp == 0 ? 1 : temp;
                    });
                    mCategoryMap.put(category, plugTreeSet);
                }
                plugTreeSet.add(plugInstance);
            }
            Map<String, List<PlugMethodInfo>> methodsCache = plugInfo.getMethods();
            // getMethods lists only public methods, inherited ones included, so an annotated
            // non-public method is never routed.
            for (Method method : clazz.getMethods()) {
                APlugFunc aMethod = method.getAnnotation(APlugFunc.class);
                if (aMethod == null) {
                    continue;
                }
                method.setAccessible(true);
                PlugMethodInfo plugMethodInfo = new PlugMethodInfo();
                plugMethodInfo.setMethod(method);
                // Several Java methods may share one route name. They are kept in one list as
                // overloads, in the order getMethods returns them, which reflection does not
                // specify.
                if (!"".equals(aMethod.value().trim())) {
                    plugMethodInfo.setMethodName(aMethod.value().trim());
                } else {
                    plugMethodInfo.setMethodName(method.getName());
                }
                List<PlugMethodInfo> methodList = methodsCache.get(plugMethodInfo.getMethodName());
                if (methodList == null) {
                    methodList = new ArrayList<>();
                    methodsCache.put(plugMethodInfo.getMethodName(), methodList);
                }
                Class[] parameterTypes = method.getParameterTypes();
                // With no parameters the method is flagged and parametersLength is left as set by
                // PlugMethodInfo.
                if (parameterTypes == null || parameterTypes.length < 1) {
                    plugMethodInfo.setNoParameters(true);
                } else {
                    plugMethodInfo.setParametersLength(parameterTypes.length);
                    //如果参数列表中有回调
                    for (Class per : parameterTypes) {
                        // A callback may appear only as the first parameter: (OptCallBack, String)
                        // sets needCall, while (String, OptCallBack) throws and stops the system.
                        // needCall tells doASync to put the caller's callback into that slot.
                        if (per.getName().equals(OptCallBack.class.getName())) {
                            if (parameterTypes[0].getName().equals(OptCallBack.class.getName())) {
                                plugMethodInfo.setNeedCall(true);
                            } else {
                                throw new IllegalArgumentException("Class: " + plugName + " Method: " + method.getName() + " OptCallBack must be placed first！！！");
                            }
                        }
                    }
                }
                methodList.add(plugMethodInfo);
            }
        } catch (RuntimeException re) {
            MLog.e(re);
            //系统停机
            BaseFramework.getInstance().shutDownSystem();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Runs the plugin method on the caller's thread and returns its result. On any handled failure
     * it returns null, so a null result and an error can be told apart only through the listener.
     */
    protected Object doSync(String plugName, String method, Object... params) {
        try {
            /*////////////////////////////////////////////////////////////////////////////////////////////////
              1、检查参数
             */////////////////////////////////////////////////////////////////////////////////////////////////
            if (params == null) {
                optResult("no_found_params", plugName, method);
                throw new Exception(String.format("Method(%s) 数据异常，参数为空", method));
            } else {
                // Callbacks are refused because this path never supplies a callback slot. The
                // exception is checked, so it ends as ERROR and a null return.
                for (Object param : params) {
                    if (param instanceof OptCallBack || param instanceof SingleCall) {
                        throw new Exception("Synchronous methods are not allowed to pass in callbacks, please use asynchronous method calls!");
                    }
                }
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////
            //2、获取插件
            //////////////////////////////////////////////////////////////////////////////////////////////////

            PlugInfo plugInfo = mPlugs.get(plugName);
            if (plugInfo == null) {
                optResult("no_found_plug", plugName, method);
                throw new Exception("No Found Plug(-1001): " + plugName);
            }
            //////////////////////////////////////////////////////////////////////////////////////////////////
            //3、获取插件方法
            //////////////////////////////////////////////////////////////////////////////////////////////////
            List<PlugMethodInfo> methodCacheList = plugInfo.getMethods().get(method);
            if (methodCacheList == null || methodCacheList.size() < 1) {
                optResult("no_found_method", plugName, method);
                throw new Exception("No Found Method(-1002): " + method);
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////
            //4、遍历插件方法，找到符合调用的方法
            //////////////////////////////////////////////////////////////////////////////////////////////////
            for (int i = 0; i < methodCacheList.size(); i++) {
                PlugMethodInfo plugMethodCache = methodCacheList.get(i);
                //过滤剔除不符合数据长度逻辑的方法
                if (params.length != plugMethodCache.getParametersLength()) {
                    continue;
                }
                try {
                    //无参数调用
                    if (plugMethodCache.isNoParameters()) {
                        return plugMethodCache.getMethod().invoke(plugInfo.getPlug());
                    } else {
                        return plugMethodCache.getMethod().invoke(plugInfo.getPlug(), params);
                    }
                } catch (InvocationTargetException ite) {
                    throw new InvocationTargetException(ite, String.format("The Target Method<%s> Error（-1003）", method));
                } catch (Throwable pe) {
                    if (i == methodCacheList.size() - 1) {
                        StringBuilder methodCacheStr = new StringBuilder();
                        for (PlugMethodInfo per : methodCacheList) {
                            methodCacheStr.append(per.toString());
                            methodCacheStr.append(",");
                        }
                        StringBuilder dataStr = new StringBuilder("");
                        for (int y = 0; y < params.length; y++) {
                            dataStr.append(params[y] == null ? "null" : params[y].getClass().getName());
                            dataStr.append(",");
                        }
                        throw new Exception(String.format("No Found Method(-1004): \n" +
                                "plugName:%s  \n" +
                                "methodName:%s  \n" +
                                "params: %s   \n" +
                                "methodCacheList: %s ", plugName, method, dataStr, methodCacheStr), pe);
                    }
                }
            }
            // Reached when every entry was skipped by count, or when the last candidate that
            // failed was followed only by entries that were skipped.
            throw new Exception("No Found Method(-1004): " + method);
        } catch (RuntimeException re) {
            MLog.e(re);
            //系统停机
            BaseFramework.getInstance().shutDownSystem();
        } catch (Exception e) {
            MLog.e(e);
            optResult("ERROR", plugName, method, e);
        }
        return null;
    }

    /**
     * Uses the same lookup as doSync but returns nothing; results reach the caller only through
     * callBack, which is handed to the plugin. This method throws nothing to the caller, and
     * because its single catch takes RuntimeException too, it never shuts the system down.
     */
    protected void doASync(OptCallBack callBack, String plugName, String method, Object... params) {
        try {
            /*////////////////////////////////////////////////////////////////////////////////////////////////
               1、检查参数
             */////////////////////////////////////////////////////////////////////////////////////////////////
            if (params == null) {
                optResult("no_found_params", plugName, method);
                throw new Exception(String.format("Method(%s) 数据异常，参数为空", method));
            }
            //////////////////////////////////////////////////////////////////////////////////////////////////
            //2、检查插件
            //////////////////////////////////////////////////////////////////////////////////////////////////
            PlugInfo plugInfo = mPlugs.get(plugName);
            if (plugInfo == null) {
                optResult("no_found_plug", plugName, method);
                throw new Exception("No Found Plug(-2001): " + plugName);
            }
            List<PlugMethodInfo> methodCacheList = plugInfo.getMethods().get(method);
            if (methodCacheList == null || methodCacheList.size() < 1) {
                optResult("no_found_method", plugName, method);
                throw new Exception("No Found Method(-2002): " + method);
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////
            //3、遍历插件方法，找到符合调用的方法
            //////////////////////////////////////////////////////////////////////////////////////////////////
            for (int i = 0; i < methodCacheList.size(); i++) {
                PlugMethodInfo methodCache = methodCacheList.get(i);
                //过滤剔除不符合数据长度逻辑的方法（考虑第一个参数是回调的情况）
                if (params.length != (methodCache.isNeedCall() ? methodCache.getParametersLength() - 1 : methodCache.getParametersLength())) {
                    if (i == methodCacheList.size() - 1) {
                        throw new Exception("No Found Method(-2003): " + method);
                    }
                    continue;
                }
                try {
                    //无参数调用
                    if (methodCache.isNoParameters()) {
                        // Parameterless methods are invoked without the callback, so nothing is
                        // passed back to callBack by this path.
                        methodCache.getMethod().invoke(plugInfo.getPlug());
                    } else if (methodCache.isNeedCall()) {
                        if (methodCache.getParametersLength() > 1) {
                            // Builds the arguments with the callback at index 0 and the caller's
                            // arguments shifted by one: ("A", 5) becomes [callBack, "A", 5]. A
                            // null callBack is passed on as it is.
                            Object[] paramsTemp = new Object[params.length + 1];
                            paramsTemp[0] = callBack;
                            for (int x = 1; x <= params.length; x++) {
                                paramsTemp[x] = params[x - 1];
                            }
                            methodCache.getMethod().invoke(plugInfo.getPlug(), paramsTemp);
                        } else {
                            methodCache.getMethod().invoke(plugInfo.getPlug(), callBack);
                        }
                    } else {
                        methodCache.getMethod().invoke(plugInfo.getPlug(), params);
                    }
                    // Returns after the first successful invoke so that no further overload runs.
                    return;
                } catch (InvocationTargetException ite) {
                    // As in doSync, an exception thrown by the plugin method is not retried on
                    // other overloads; the catch below sends it to callBack.onError.
                    throw new InvocationTargetException(ite, String.format("The Target Method<%s> Error（-2004）", method));
                } catch (Throwable pe) {
                    // On a failed invoke of the last entry, the -2005 message lists the argument
                    // class names and all cached overloads. For earlier entries the loop tries the
                    // next one.
                    if (i == methodCacheList.size() - 1) {
                        StringBuilder methodCacheStr = new StringBuilder();
                        for (PlugMethodInfo per : methodCacheList) {
                            methodCacheStr.append(per.toString());
                            methodCacheStr.append(",");
                        }
                        StringBuilder dataStr = new StringBuilder("");
                        for (int y = 0; y < params.length; y++) {
                            dataStr.append(params[y] == null ? "null" : params[y].getClass().getName());
                            dataStr.append(",");
                        }
                        throw new Exception(String.format("No Found Method(-2005): \n" +
                                "plugName:%s  \n" +
                                "methodName:%s  \n" +
                                "params: %s   \n" +
                                "methodCacheList: %s ", plugName, method, dataStr, methodCacheStr), pe);
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            // callBack.onError runs before the listener is told. A null callBack is skipped, so in
            // that case only the log and the listener record the failure.
            if (callBack != null) {
                callBack.onError(e);
            }
            optResult("ERROR", plugName, method, e);
        }
    }

    /**
     * All the shorter overloads pass null for the missing result or throwable into the
     * five-argument version.
     */
    private void optResult(String tag, String plugName, String method) {
        optResult(tag, plugName, method, null, null);
    }

    private void optResult(String tag, String plugName, String method, Object result) {
        optResult(tag, plugName, method, result, null);
    }

    private void optResult(String tag, String plugName, String method, Throwable throwable) {
        optResult(tag, plugName, method, null, throwable);
    }

    private void optResult(String tag, String plugName, String method, Object result, Throwable throwable) {
        // Reading the field once into a local means the null check and the call use the same
        // listener, even if another thread replaces it in between.
        PlugExecuteResultListener listener = mListener;
        if (listener != null) {
            listener.executeResult(tag, plugName, method, result, throwable);
        }
    }
}
