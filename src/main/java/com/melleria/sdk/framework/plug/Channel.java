/*
 * Base for channel plugins: each instance adds itself to AndroidLifeSubject's observers when
 * constructed, and onCreate forwards its context to init.
 */
package com.melleria.sdk.framework.plug;

import android.content.Context;

import com.melleria.sdk.framework.activitylife.AndroidLifeObserver;
import com.melleria.sdk.framework.activitylife.AndroidLifeSubject;

/**
 * 渠道对象，提供渠道初始化事物，初始化时会自动监听生命周期事物
 */
public abstract class Channel extends AndroidLifeObserver implements IPlugInitialize {

    public Channel() {
        AndroidLifeSubject.getInstance().add(this);
    }

    @Override public void onCreate(Context context) {
        init(context);
    }
}
