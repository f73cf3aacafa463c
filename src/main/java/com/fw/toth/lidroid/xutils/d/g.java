package com.fw.toth.lidroid.xutils.d;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands results (what 1) and progress (what 2) to their task on the main thread.
 */
class g extends Handler {
    g() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        f data = (f) msg.obj;
        if (msg.what == 1) {
            data.a.e(data.b[0]);
        } else if (msg.what == 2) {
            data.a.b(data.b);
        }
    }
}
