/*
 * Holds two independent switch strings, one for the SDK and one for the game side; nothing here
 * parses them or defaults a missing value.
 */
package com.melleria.base.entity;

public class SilentLoginConfig {
    private String sdkSwitch;
    private String gameSwitch;

    public String getSdkSwitch() {
        return sdkSwitch;
    }

    public void setSdkSwitch(String sdkSwitch) {
        this.sdkSwitch = sdkSwitch;
    }

    public String getGameSwitch() {
        return gameSwitch;
    }

    public void setGameSwitch(String gameSwitch) {
        this.gameSwitch = gameSwitch;
    }
}
