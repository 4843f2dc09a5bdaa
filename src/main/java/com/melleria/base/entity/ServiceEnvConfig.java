/*
 * Holds an environment switch string and a test base URL, with no logic choosing between
 * environments; callers interpret envSwitch themselves.
 */
package com.melleria.base.entity;

public class ServiceEnvConfig {
    private String envSwitch;
    private String testBaseUrl;

    public String getEnvSwitch() {
        return envSwitch;
    }

    public void setEnvSwitch(String envSwitch) {
        this.envSwitch = envSwitch;
    }

    public String getTestBaseUrl() {
        return testBaseUrl;
    }

    public void setTestBaseUrl(String testBaseUrl) {
        this.testBaseUrl = testBaseUrl;
    }
}
