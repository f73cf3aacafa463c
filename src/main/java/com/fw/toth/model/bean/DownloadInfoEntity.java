package com.fw.toth.model.bean;

// A stored download record: the file an ad's download wrote.
public class DownloadInfoEntity {
    private final long id;
    private final String filePath;

    public DownloadInfoEntity(long id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }
}
