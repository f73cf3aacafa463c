// Stand-in for the outside ad SDK (the ad service is not rebuilt): the SDK's own handling of a tap only logs.
package com.fw.toth.core;

import android.util.Log;

// Here only the holder of the SDK's custom-ad layout is used.
public class CustomRelativelayout {
    public static class Holder {
        public void executeNext() {
            Log.i("FwCustomRelativelayout", "executeNext: the ad SDK's tap handling is not rebuilt");
        }
    }
}
