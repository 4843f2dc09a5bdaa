/*
 * Data holder describing one plugin method: the owning plugin, its reflective Method and name,
 * parameter count, flags for no parameters and for needing a callback, and argument values.
 * Nothing here derives or checks these fields; they hold whatever the setters were given.
 */
package com.melleria.sdk.framework.plug;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 插件方法对象
 */
public class PlugMethodInfo {
    private Plug plug;
    private Method method;
    private String methodName;
    private int parametersLength;
    /**
     * Both flags start false until a setter changes them.
     */
    private boolean isNoParameters = false;
    private boolean isNeedCall = false;
    /**
     * The array is stored and returned as given, without copying.
     */
    private Object[] datas;

    public Plug getPlug() {
        return plug;
    }

    public void setPlug(Plug plug) {
        this.plug = plug;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getParametersLength() {
        return parametersLength;
    }

    public void setParametersLength(int parametersLength) {
        this.parametersLength = parametersLength;
    }

    public boolean isNoParameters() {
        return isNoParameters;
    }

    public void setNoParameters(boolean noParameters) {
        isNoParameters = noParameters;
    }

    public boolean isNeedCall() {
        return isNeedCall;
    }

    public void setNeedCall(boolean needCall) {
        isNeedCall = needCall;
    }

    public Object[] getDatas() {
        return datas;
    }

    public void setDatas(Object[] datas) {
        this.datas = datas;
    }

    /**
     * Arrays.toString prints the argument values rather than the array reference, and prints null
     * when datas is unset.
     */
    @Override public String toString() {
        return "PlugMethodInfo{" + "plug=" + plug + ", method=" + method + ", methodName='" + methodName + '\''
                + ", parametersLength=" + parametersLength + ", isNoParameters=" + isNoParameters + ", isNeedCall="
                + isNeedCall + ", datas=" + Arrays.toString(datas) + '}';
    }
}
