package com.fw.toth.lidroid.xutils.task;

/**
 * What InternalHandler's messages carry: the task, and its result (data[0]) or its progress values.
 */
class AsyncTaskResult {
    final PriorityAsyncTask task;
    final Object[] data;

    AsyncTaskResult(PriorityAsyncTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}
