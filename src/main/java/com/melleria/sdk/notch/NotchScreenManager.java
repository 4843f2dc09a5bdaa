/*
 * Singleton that lets a window's content draw into the display cutout; on Android versions before
 * P the call does nothing.
 */
package com.melleria.sdk.notch;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏适配
 */
public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lets the window's content reach into the cutout (notch) on the short edges.
     */
    public void setDisplayInNotch(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The attributes are read, changed and set back, because changing the returned params
            // alone does not update the window.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }
}
