/*
 * Lets an object expose and replace an execution-scope value of any type.
 */
package com.melleria.sdk.eventbus.util;

public interface HasExecutionScope
{
    public abstract Object getExecutionScope();

    public abstract void setExecutionScope(Object obj);
}
