package com.melleria.base.task;

/**
 * One config file: its name, the folder it is kept in, where a fresh copy is downloaded from, and
 * its kind (ConfigRequest.TYPE_COMMON_CONFIG, TYPE_CHANNEL_CONFIG or TYPE_GAME_CONFIG).
 */
public class ConfigTask {
    private final String fileName;
    private final String fileDir;
    private final String downloadUrl;
    private final int type;

    public ConfigTask(String fileName, String fileDir, String downloadUrl, int type) {
        this.fileName = fileName;
        this.fileDir = fileDir;
        this.downloadUrl = downloadUrl;
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getType() {
        return type;
    }
}
