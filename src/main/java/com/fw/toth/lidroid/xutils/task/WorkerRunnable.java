package com.fw.toth.lidroid.xutils.task;

import java.util.concurrent.Callable;

/**
 * The work of a task, with the params it was executed with.
 */
abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
    Params[] params;
}
