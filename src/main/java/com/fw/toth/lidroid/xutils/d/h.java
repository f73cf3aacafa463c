package com.fw.toth.lidroid.xutils.d;

import java.util.concurrent.Callable;

/**
 * The work of a task, with the params it was executed with.
 */
abstract class h<Params, Result> implements Callable<Result> {
    Params[] b;
}
