// Stand-in for Qiyu's SDK options (com.qiyukf.unicorn.api.YSFOptions): the fields the app sets.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
    public boolean isPullMessageFromServer;
}
