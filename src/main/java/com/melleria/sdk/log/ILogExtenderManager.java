package com.melleria.sdk.log;

import java.util.List;

/**
 * extender manager
 */
public interface ILogExtenderManager {
    /**
     * Add an extender.
     */
    void addExtender(ILogExtender extender);

    /**
     * Remove an extender.
     */
    void removeExtender(ILogExtender extender);

    /**
     * Remove all extenders.
     */
    void clearExtenders();

    /**
     * Return a list of all planted extenders.
     */
    List<ILogExtender> forest();

    /**
     * extender count
     */
    int extenderCount();
}
