// Stand-in for Aliyun SLS's Android entry point (com.aliyun.sls.android.core.SLSAndroid, not available
// here): it keeps the credentials and the configuration it is given; the network diagnosis stand-in
// answers only when the configuration turned it on. It sends nothing.
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.producer.LogProducerResult;

public class SLSAndroid {
    public static volatile Credentials credentials;
    public static volatile Configuration configuration;
    private static volatile CredentialsCallback credentialsCallback;

    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    public interface CredentialsCallback {
        void onCall(String feature, LogProducerResult result);
    }

    public static boolean initialize(Context context, Credentials credentials, OptionConfiguration optionConfiguration) {
        Configuration config = new Configuration();
        optionConfiguration.onConfiguration(config);
        SLSAndroid.credentials = credentials;
        SLSAndroid.configuration = config;
        return true;
    }

    public static void registerCredentialsCallback(CredentialsCallback callback) {
        credentialsCallback = callback;
    }

    public static void setCredentials(Credentials credentials) {
        SLSAndroid.credentials = credentials;
    }
}
