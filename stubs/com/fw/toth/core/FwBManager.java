// Stand-in for the outside ad SDK (the ad service is not rebuilt): the banner is a plain view with a word.
package com.fw.toth.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FwBManager {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void loadBannerAD(Activity activity, RelativeLayout container) {
        TextView banner = new TextView(activity);
        banner.setText("广告");
        banner.setGravity(Gravity.CENTER);
        container.addView(banner);
    }
}
