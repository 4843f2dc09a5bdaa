/*
 * Groups one registered plugin's instance, name and priority with its method descriptors, held as
 * lists under string keys.
 */
package com.melleria.sdk.framework.plug;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlugInfo {
    private Plug plug;
    private String plugName;
    private int priority;
    /**
     * Starts as a concurrent map; setMethods replaces it with the given map, so concurrent access
     * then depends on that map.
     */
    private Map<String, List<PlugMethodInfo>> methods = new ConcurrentHashMap<>();

    public Plug getPlug() {
        return plug;
    }

    public void setPlug(Plug plug) {
        this.plug = plug;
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

    public Map<String, List<PlugMethodInfo>> getMethods() {
        return methods;
    }

    public void setMethods(Map<String, List<PlugMethodInfo>> methods) {
        this.methods = methods;
    }
}
