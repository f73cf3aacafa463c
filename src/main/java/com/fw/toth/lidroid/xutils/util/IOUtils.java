package com.fw.toth.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {
    /**
     * Closes the closeable, if any, ignoring any failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
