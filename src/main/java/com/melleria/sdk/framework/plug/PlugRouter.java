/*
 * Single entry point that builds both routers from one class scan and dispatches named calls to
 * them. The constructor runs on the first getRouter call, reads the host context and path scope
 * from BaseFramework at that moment, and hands the same class list to FuncRouter and PluginRouter.
 * Each call flattens nested argument arrays. Names containing "Plugin" then go to PluginRouter
 * with the first argument as the plugin name; all other names go to FuncRouter with every
 * argument. Exceptions thrown here are logged, and the sync path returns null.
 */
package com.melleria.sdk.framework.plug;

import android.app.Application;

import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.DexScanHelper;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件管理器，外部调用主要到这里
 */
public class PlugRouter implements IRouter {

    private PluginRouter mPluginRouter;
    private FuncRouter mFuncRouter;

    private static final Singleton<PlugRouter> PlugRouterSingleton = new Singleton<PlugRouter>() {
        @Override
        protected PlugRouter create() {
            return new PlugRouter();
        }
    };

    public static PlugRouter getRouter() {
        return PlugRouterSingleton.get();
    }

    private PlugRouter() {
        List<Class> classList =
                DexScanHelper.getHelper().getClassesFromDex(BaseFramework.getInstance().getHostContext(),
                        BaseFramework.getInstance().getFuncOrPLugPathScope());
        mFuncRouter = new FuncRouter(classList);
        mPluginRouter = new PluginRouter(classList);
    }

    public boolean isSupportPlug(String plugName){
        return mPluginRouter.getPlugs().containsKey(plugName);
    }

    public Set<Plug> getPlugsByCategory(String category){
        // The category map's value is cast without checks, so its element type is whatever
        // PluginRouter stored.
        return (Set) mPluginRouter.getCategoryMap().get(category);
    }

    // 初始化 Application
    public void initOnApplication(Application application) {
        // Calls the deprecated single-argument hook; Plug's own version of it is empty.
        for (Map.Entry<String, PlugInfo> entry : mPluginRouter.getPlugs().entrySet()) {
            entry.getValue().getPlug().initOnApplication(application);
        }
    }

    public void initOnApplication(Application application, boolean isDebug) {
        for (Map.Entry<String, PlugInfo> entry : mPluginRouter.getPlugs().entrySet()) {
            entry.getValue().getPlug().initOnApplication(application, isDebug);
        }
    }

    public void registerPlugExecuteResultListener(PlugExecuteResultListener listener){
        mPluginRouter.registerPlugExecuteResultListener(listener);
    }

    /**
     * 可以调动SDK方法或插件方法
     *
     * @param name 方法名，包含 "Plugin" 时调用插件方法，此时第一个参数为插件名；否则调用功能方法
     * @param data 参数，嵌套数组会被展开
     * @return 方法执行结果，出错时为 null
     */
    @Override public Object executeSDKFuncSync(String name, Object... data) {
        try {
            ArrayList<Object> temp = new ArrayList<>();
            oprParams(temp, data);
            Object[] params = temp.toArray();
            // A name containing "Plugin" goes to the plugin router, and params[0] is cast to the
            // plugin name. For example, data ("x", [a, b]) flattens to [x, a, b], giving plugin
            // "x" and arguments [a, b].
            if (name.contains("Plugin")) {
                // With no arguments at all the size is -1; the resulting exception is caught below
                // and null is returned.
                Object[] datas = new Object[params.length - 1];
                for (int i = 1; i < params.length; i++) {
                    datas[i - 1] = params[i];
                }
                // A first argument that is not a String fails the cast and ends in null.
                return mPluginRouter.doSync(name, (String) params[0], datas);
            } else {
                // FuncRouter spreads params over the target's parameters, so [a, b] calls f(a, b).
                return mFuncRouter.handleFuncSync(name, params);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override public void executeSDKFuncAsync(final OptCallBack callBack, String name, Object... data) {
        try {
            ArrayList<Object> temp = new ArrayList<>();
            oprParams(temp, data);
            Object[] params = temp.toArray();
            if (name.contains("Plugin")) {
                Object[] datas = new Object[params.length - 1];
                for (int i = 1; i < params.length; i++) {
                    datas[i - 1] = params[i];
                }
                mPluginRouter.doASync(callBack, name, (String) params[0], datas);
            } else {
                // The target then receives the callback and the flattened array as its two
                // arguments.
                mFuncRouter.handleFuncASync(callBack, name, params);
            }
        } catch (Exception e) {
            // Only logged; callBack is not told about errors raised before a router takes over.
            MLog.e(e);
        }
    }

    private void oprParams(ArrayList<Object> litts, Object... data) {
        // Depth-first flattening: ("x", [a, [b, c]]) becomes [x, a, b, c]. Only Object[] is
        // expanded, so an int[] or a List stays one element.
        for (int i = 0; i < data.length; i++) {
            Object object = data[i];
            if (object instanceof Object[]) {
                oprParams(litts, (Object[]) object);
            } else {
                litts.add(object);
            }
        }
    }
}
