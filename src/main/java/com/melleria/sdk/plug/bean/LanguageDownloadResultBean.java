/*
 * Immutable result of one language-file download, fixed in the constructor; toString prints every
 * field for logging.
 */
package com.melleria.sdk.plug.bean;

/**
 * 语言文件下载结果: code "1" downloaded and verified, "0" failed.
 */
public class LanguageDownloadResultBean {

    private final String code;
    private final String fileName;
    private final String errorMessage;

    public LanguageDownloadResultBean(String code, String fileName, String errorMessage) {
        this.code = code;
        this.fileName = fileName;
        this.errorMessage = errorMessage;
    }

    public String getCode() {
        return code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return "LanguageDownloadResultBean{code=" + code + ", fileName=" + fileName + ", errorMessage=" + errorMessage + "}";
    }
}
