// Stand-in for the outside ad SDK (the ad service is not rebuilt): answers with the ads a caller handed it.
package com.fw.toth.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FwCustomManager {
    private static String appKey;
    private static List<FwDiyAdInfo> ads = new ArrayList<FwDiyAdInfo>();

    public static void init(Context context, String key) {
        appKey = key;
    }

    // What the ad service would have sent; none until a caller hands some.
    public static void setAdList(List<FwDiyAdInfo> adList) {
        ads = new ArrayList<FwDiyAdInfo>(adList);
    }

    public static void getAdList(Context context, final FwCustomRequestListener listener) {
        final List<FwDiyAdInfo> answer = new ArrayList<FwDiyAdInfo>(ads);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(answer, !answer.isEmpty());
            }
        });
    }
}
