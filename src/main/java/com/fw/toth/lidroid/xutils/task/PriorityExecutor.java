package com.fw.toth.lidroid.xutils.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs up to 5 tasks at once; the others wait in turn.
 */
class PriorityExecutor extends ThreadPoolExecutor {
    PriorityExecutor() {
        super(5, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
