package com.fw.toth.lidroid.xutils.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands results (what 1) and progress (what 2) to their task on the main thread.
 */
class InternalHandler extends Handler {
    InternalHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        if (msg.what == 1) {
            result.task.finish(result.data[0]);
        } else if (msg.what == 2) {
            result.task.onProgressUpdate(result.data);
        }
    }
}
