package com.fw.toth.lidroid.xutils.d;

/**
 * What the executor runs for a task: it runs the task's future.
 */
class n implements Runnable {
    private final Runnable a;

    n(b callback, Runnable runnable) {
        this.a = runnable;
    }

    @Override
    public void run() {
        a.run();
    }
}
