// Stand-in for the NIM SDK's status-bar notification settings (com.qiyukf.nimlib.sdk.StatusBarNotificationConfig),
// handed to the Qiyu stand-in in its options; the defaults.
package com.qiyukf.nimlib.sdk;

public class StatusBarNotificationConfig {
}
