/*
 * Holds the observer list that subclasses iterate when they send notifications.
 */
package com.melleria.sdk.framework.activitylife;

import java.util.ArrayList;
import java.util.List;

public abstract class Subject {
    //抽象目标类保存观察者对象，通知功能
    protected List<AndroidLifeObserver> observers = new ArrayList<AndroidLifeObserver>();

    //增加观察者方法
    public final void add(AndroidLifeObserver observer) {
        // Duplicates are not checked, so an observer added twice is notified twice for each event.
        this.observers.add(observer);
    }

    //删除观察者对象
    public final void remove(AndroidLifeObserver observer) {
        // Removes only the first matching entry, compared with equals.
        this.observers.remove(observer);
    }


}
