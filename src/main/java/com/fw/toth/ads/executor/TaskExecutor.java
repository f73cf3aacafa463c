package com.fw.toth.ads.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    // One background thread: tasks run one after another, in the order they were handed in.
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    // Runs the task on the main thread.
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
