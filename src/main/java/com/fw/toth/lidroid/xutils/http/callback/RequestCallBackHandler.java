package com.fw.toth.lidroid.xutils.http.callback;

/**
 * Progress of a read by StringDownloadHandler: the total (as the entity gives it) and the bytes
 * read so far.
 */
public interface RequestCallBackHandler {
    /**
     * boundary is true on the calls before and after the read. Returns false to stop the read.
     */
    boolean updateProgress(long total, long current, boolean boundary);
}
