package com.melleria.sdk.plug.bean;

/**
 * Qiyu's language for the service screen: language and area, as in {"language":"zh","area":"TW"} (Gson).
 */
public class QiyuLanguageBean {

    private String language;
    private String area;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
