package com.fw.toth.lidroid.xutils.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future of a task: when it is done, its result goes to the task (null once cancelled).
 */
class TaskFuture<Result> extends FutureTask<Result> {
    private final PriorityAsyncTask task;

    TaskFuture(PriorityAsyncTask task, Callable<Result> callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            task.postResultIfNotInvoked(get());
        } catch (CancellationException ex) {
            task.postResultIfNotInvoked(null);
        } catch (InterruptedException | ExecutionException ex) {
            // The work threw (get() does not wait once done): it surfaces on the thread that ran it.
            throw new RuntimeException(ex);
        }
    }
}
