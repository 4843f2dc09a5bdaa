/*
 * Holds one string of URL settings that is kept raw; any structure inside it is parsed elsewhere.
 */
package com.melleria.base.entity;

public class WebViewConfig {
    private String urlConfigs;


    public String getUrlConfigs() {
        return urlConfigs;
    }

    public void setUrlConfigs(String urlConfigs) {
        this.urlConfigs = urlConfigs;
    }

}
