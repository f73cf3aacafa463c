package com.fw.toth.lidroid.xutils.task;

class TaskWorker<Params, Result> extends WorkerRunnable<Params, Result> {
    final PriorityAsyncTask task;

    TaskWorker(PriorityAsyncTask task) {
        this.task = task;
    }

    @Override
    public Result call() {
        // Set first so that postResultIfNotInvoked on the task will not post a second result.
        task.taskInvoked.set(true);

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Runs the work at background priority, then posts its result.
        return (Result) task.postResult(task.doInBackground(params));
    }
}
