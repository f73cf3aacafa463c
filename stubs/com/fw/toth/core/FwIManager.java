// Stand-in for the outside ad SDK (the ad service is not rebuilt): the interstitial is a plain Toast.
package com.fw.toth.core;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class FwIManager {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void show(Activity activity) {
        Toast.makeText(activity, "插屏广告", Toast.LENGTH_SHORT).show();
    }
}
