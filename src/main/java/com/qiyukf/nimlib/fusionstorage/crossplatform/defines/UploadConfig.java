/*
 * Final-field holder for upload configuration: a list of endpoints, an optional upload host and a
 * retry strategy, with a toString for logging. Values are stored as passed in and never validated.
 */
package com.qiyukf.nimlib.fusionstorage.crossplatform.defines;

import java.util.List;

public class UploadConfig {
    private final List<String> endpoints;
    private final RetryStrategy retryStrategy;
    private final String uploadHost;

    /**
     * Delegates with an empty string as the upload host, so objects built here report "" rather
     * than null from getUploadHost.
     */
    public UploadConfig(List<String> endpoints, RetryStrategy retryStrategy) {
        this(endpoints, "", retryStrategy);
    }

    public UploadConfig(List<String> endpoints, String uploadHost, RetryStrategy retryStrategy) {
        this.endpoints = endpoints;
        this.uploadHost = uploadHost;
        this.retryStrategy = retryStrategy;
    }

    public List<String> getEndpoints() {
        return endpoints;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    /**
     * The upload host is wrapped in single quotes, so an empty host prints as '' and stays visible
     * in logs.
     */
    @Override
    public String toString() {
        return "UploadConfig{" +
                "endpoints=" + endpoints +
                ", uploadHost='" + uploadHost + '\'' +
                ", retryStrategy=" + retryStrategy +
                '}';
    }
}
