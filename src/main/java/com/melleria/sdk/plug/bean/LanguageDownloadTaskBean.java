package com.melleria.sdk.plug.bean;

/**
 * 语言文件下载任务: where a language file is saved, where it comes from and its expected MD5.
 */
public class LanguageDownloadTaskBean {

    private String fileName;
    private String downloadUrl;
    private String md5;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
