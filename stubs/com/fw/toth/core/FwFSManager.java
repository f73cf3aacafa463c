// Stand-in for the outside ad SDK (the ad service is not rebuilt): the full-screen ad manager only keeps its key.
package com.fw.toth.core;

import android.content.Context;

public class FwFSManager {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }
}
