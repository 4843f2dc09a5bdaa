/*
 * Empty base type that observers extend to receive IAndroidLife callbacks.
 */
package com.melleria.sdk.framework.activitylife;

public abstract class AndroidLifeObserver implements IAndroidLife {

}
