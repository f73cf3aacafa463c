package com.fw.toth.lidroid.xutils.c.a;

/**
 * Progress of a read by f: the total (as the entity gives it) and the bytes read so far.
 */
public interface e {
    /**
     * boundary is true on the calls before and after the read. Returns false to stop the read.
     */
    boolean a(long total, long current, boolean boundary);
}
