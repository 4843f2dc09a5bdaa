package com.qiyukf.nimlib.fusionstorage.crossplatform.defines;

/**
 * Retry strategy of uploads, held by UploadConfig.
 */
public class RetryStrategy {
}
