/*
 * Holds the log-service section of the config: switches for network diagnosis and log reporting,
 * plus endpoint, project, store and credential texts. Every field is a String, so even the
 * switches are text that callers must compare themselves.
 */
package com.melleria.base.entity;

//阿里云日志配置
public class AliLogConfig {
    private String networkDiagnosisSwitch;//网络诊断开关
    private String logReportSwitch;//日志上报开关
    private String secretKey;
    private String endPoint;
    private String project;
    private String accessKeyId;
    private String accessKeySecret;
    /**
     * logProject and logStore stand apart from project; nothing in this class links them.
     */
    private String logProject;
    private String logStore;

    public String getNetworkDiagnosisSwitch() {
        return networkDiagnosisSwitch;
    }

    public String getLogReportSwitch() {
        return logReportSwitch;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getProject() {
        return project;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getLogProject() {
        return logProject;
    }

    public String getLogStore() {
        return logStore;
    }
}
