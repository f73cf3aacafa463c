package com.fw.toth.lidroid.xutils.d;

class d<Params, Result> extends h<Params, Result> {
    final c a;

    d(c task) {
        this.a = task;
    }

    @Override
    public Result call() {
        // Set first so that c(Result) on the task will not post a second result.
        a.g.set(true);

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Runs the work at background priority, then posts its result.
        return (Result) a.d(a.c(b));
    }
}
