package com.fw.toth.lidroid.xutils.e;

import java.io.Closeable;

public class b {
    /**
     * Closes the closeable, if any, ignoring any failure.
     */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
