/*
 * Abstract base for business plugins that receive lifecycle events through the adapter, run init
 * from onCreate, and carry a name and priority filled by plain setters.
 */
package com.melleria.sdk.framework.plug;

import android.app.Application;
import android.content.Context;

import com.melleria.sdk.framework.activitylife.AndroidLifeObserverAdapter;

/**
 * 插件,业务功能接口，用抽象类继承，对外暴露
 */
public abstract class Plug extends AndroidLifeObserverAdapter implements IPlugInitialize {
    private String plugName;
    private int priority;

    @Override public void onCreate(Context context) {
        init(context);
    }

    public String getPlugName() {
        return plugName;
    }

    public void setPlugName(String plugName) {
        this.plugName = plugName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Both Application hooks are empty here; PlugRouter calls them on every registered plugin, so
     * subclasses override only what they need.
     */
    @Override public void initOnApplication(Application application) {

    }

    @Override public void initOnApplication(Application application, boolean debug) {

    }
}
