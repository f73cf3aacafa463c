package com.fw.toth.lidroid.xutils.d;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future of a task: when it is done, its result goes to the task (null once cancelled).
 */
class e<Result> extends FutureTask<Result> {
    private final c a;

    e(c task, Callable<Result> callable) {
        super(callable);
        this.a = task;
    }

    @Override
    protected void done() {
        try {
            a.c(get());
        } catch (CancellationException ex) {
            a.c((Object) null);
        } catch (InterruptedException | ExecutionException ex) {
            // The work threw (get() does not wait once done): it surfaces on the thread that ran it.
            throw new RuntimeException(ex);
        }
    }
}
