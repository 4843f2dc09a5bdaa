package com.melleria.sdk.plug.bean;

/**
 * 语言标签: one entry of the language list given to the game, serialized as
 * {"languageCode":"ko","name":"한국어"}.
 */
public class LanguageTypeBean {

    private String languageCode;
    private String name;

    public LanguageTypeBean(String languageCode, String name) {
        this.languageCode = languageCode;
        this.name = name;
    }
}
