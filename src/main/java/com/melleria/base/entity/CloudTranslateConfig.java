/*
 * Holds the cloud translation settings as plain text: an on/off switch, the service address and a
 * secret id.
 */
package com.melleria.base.entity;

//云翻译配置
public class CloudTranslateConfig {
    private String openSwitch;//功能开关
    private String url;//翻译地址
    private String secretId;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public String getUrl() {
        return url;
    }

    public String getSecretId() {
        return secretId;
    }
}
