/*
 * Runs a task's doInBackground on an executor thread and delivers its result and progress to the
 * main thread through one shared handler. executeOnExecutor calls onPreExecute on the calling
 * thread, stores the params in the worker and queues a runnable around the future. The worker
 * marks the task invoked and posts its own result; the future posts null only when the worker
 * never ran, as on a cancel before start. finish then calls onCancelled(result) or
 * onPostExecute(result).
 */
package com.fw.toth.lidroid.xutils.task;

import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PriorityAsyncTask<Params, Progress, Result> {

    private static final InternalHandler HANDLER = new InternalHandler();

    public static final Executor DEFAULT_EXECUTOR = new PriorityExecutor();

    private final WorkerRunnable<Params, Result> worker;

    private final FutureTask<Result> future;

    private volatile boolean executeInvoked = false;

    private final AtomicBoolean cancelled = new AtomicBoolean();

    final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * Null unless setPriority is called before executeOnExecutor.
     */
    private Priority priority;

    public PriorityAsyncTask() {
        worker = new TaskWorker(this);

        future = new TaskFuture(this, worker);
    }

    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A second call throws, even once the first run has finished.
        if (executeInvoked) {
            throw new IllegalStateException("Cannot execute task:" + " the task is already executed.");
        }

        executeInvoked = true;

        onPreExecute();

        worker.params = params;
        exec.execute(new PriorityRunnable(priority, future));

        return this;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Set even when the future is already done, so a result still queued for the main thread
        // goes to onCancelled.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    void postResultIfNotInvoked(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    Result postResult(Result result) {
        Message message = HANDLER.obtainMessage(1, new AsyncTaskResult(this, result));
        message.sendToTarget();
        return result;
    }

    protected void onCancelled() {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    public void cancel() {
        cancel(true);
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after a cancel is dropped.
        if (!isCancelled()) {
            HANDLER.obtainMessage(2, new AsyncTaskResult(this, values)).sendToTarget();
        }
    }

    protected void onProgressUpdate(Progress... values) {
    }

    final void finish(Result result) {
        // Cancelled tasks get onCancelled(result) in place of onPostExecute(result).
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }
}
