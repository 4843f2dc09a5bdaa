// Stand-in for Aliyun SLS's feature switches (com.aliyun.sls.android.core.configuration.Configuration).
package com.aliyun.sls.android.core.configuration;

public class Configuration {
    public boolean enableNetworkDiagnosis;
}
