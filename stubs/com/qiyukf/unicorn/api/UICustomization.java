// Stand-in for Qiyu's UI settings (com.qiyukf.unicorn.api.UICustomization): the screen orientation
// (0 portrait, 1 landscape, 2 as the sensor says), applied to the service screen.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int screenOrientation;
}
