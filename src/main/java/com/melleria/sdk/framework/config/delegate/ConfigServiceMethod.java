/*
 * Answers a config-annotated interface method with a typed value taken from the framework's
 * configuration map. parseAnnotations stores the annotation value as the lookup key and the
 * method's generic return type in a Call instance. Each invoke first swaps in fresh ConfigData
 * when none is held, when it is empty, or when its MD5 differs from the framework's current data.
 * It then serves the value from a per-method cache, or converts the raw map entry into the return
 * type. Errors are logged and give null.
 */
package com.melleria.sdk.framework.config.delegate;

import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.config.annotation.config;
import com.melleria.sdk.log.MLog;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServiceMethod<ReturnT> extends ServiceMethod<ReturnT> {

    Type mType;
    String mConfigkey;
    Map<String, ReturnT> mCache;
    ConfigData mConfigData;

    static <ReturnT> ConfigServiceMethod<ReturnT> parseAnnotations(Method method) {
        config annotation = method.getAnnotation(config.class);
        Type type = method.getGenericReturnType();
        // Only void is refused here; any other return type becomes the conversion target.
        if (type == void.class)
            throw methodError(method, "Config methods cannot return void.");
        return new Call<>(annotation.value(), type);
    }

    @Override ReturnT invoke(Object[] args) {
        try {
            //判断配置是不是更新了
            if (mConfigData == null
                    || mConfigData.getConfigData() == null
                    || mConfigData.getConfigData().isEmpty()
                    || (BaseFramework.getInstance().requestConfigData() != null && !mConfigData.getMd5()
                    .equals(BaseFramework.getInstance().requestConfigData().getMd5()))) {
                mConfigData = BaseFramework.getInstance().requestConfigData();
                // Dropping the cached value forces reconversion from the new data.
                mCache.clear();
            }
            // Each instance has one key, so this cache holds at most one entry.
            ReturnT aReturn = mCache.get(mConfigkey);
            if (aReturn != null)
                return aReturn;
            Map<String, Object> mdata = mConfigData.getConfigData();
            if (mdata == null || mdata.isEmpty()) {
                throw new RuntimeException(
                        "It is too early to call when obtaining configuration, please use lazy loading to implement singleton instead!"
                                + " For the specific class, please check the log call stack~!");
            }
            Object obj = mdata.get(mConfigkey);
            if (obj == null) {
                return null;
            }
            // Round-tripping the raw value through JSON converts generic map or list data into
            // mType, the declared return type.
            obj = GsonUtils.fromJson(GsonUtils.toJson(obj), mType);
            if (obj == null) {
                return null;
            }
            mCache.put(mConfigkey, (ReturnT) obj);
            return (ReturnT) obj;
        } catch (Exception e) {
            // Any exception, including one caused by a null mConfigData, is logged and the method
            // returns null.
            MLog.e(e);
        }
        return null;
    }

    static final class Call<ReturnT> extends ConfigServiceMethod<ReturnT> {
        public Call(String value, Type type) {
            mConfigkey = value;
            mType = type;
            mCache = new ConcurrentHashMap<>();
        }
    }
}
