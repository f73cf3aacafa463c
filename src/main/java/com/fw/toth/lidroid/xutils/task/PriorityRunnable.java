package com.fw.toth.lidroid.xutils.task;

/**
 * What the executor runs for a task: it runs the task's future.
 */
class PriorityRunnable implements Runnable {
    private final Runnable runnable;

    PriorityRunnable(Priority priority, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
