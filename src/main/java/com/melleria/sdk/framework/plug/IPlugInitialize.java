package com.melleria.sdk.framework.plug;

import android.app.Application;
import android.content.Context;

/**
 * 定义插件生命周期事物
 */
public interface IPlugInitialize {
 /**
  * 初始化
  *
  * @param context 上下文
  */
 void init(Context context);

 /**
  * 在Application中初始化，已废弃，请使用带 debug 参数的方法
  *
  * @param application
  */
 @Deprecated void initOnApplication(Application application);

 /**
  * 在Application中初始化，请优先使用此方法
  *
  * @param application
  * @param debug
  */
 void initOnApplication(Application application, boolean debug);
}
