package com.fw.toth.lidroid.xutils.d;

import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance can be executed once. Cancellation is tracked separately from the future's own
 * state.
 */
public abstract class c<Params, Progress, Result> {

    private static final g b = new g();

    public static final Executor a = new i();

    private final h<Params, Result> c;

    private final FutureTask<Result> d;

    private volatile boolean e_2 = false;

    private final AtomicBoolean f_2 = new AtomicBoolean();

    final AtomicBoolean g = new AtomicBoolean();

    private b h;

    public c() {
        c = new d(this);

        d = new e(this, c);
    }

    public final c<Params, Progress, Result> a(Executor exec, Params... params) {
        // A second execute throws even if the first run has finished.
        if (e_2) {
            throw new IllegalStateException("Cannot execute task:" + " the task is already executed.");
        }

        e_2 = true;

        // The hook runs on the caller's thread before the task is scheduled.
        d();

        c.b = params;
        exec.execute(new n(h, d));

        return this;
    }

    public void a(b callback) {
        this.h = callback;
    }

    protected void d() {
    }

    protected abstract Result c(Params... params);

    protected void a(Result result) {
    }

    public final boolean a(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so progress posted after this call is
        // dropped.
        f_2.set(true);
        return d.cancel(mayInterruptIfRunning);
    }

    public final boolean f() {
        return f_2.get();
    }

    void c(Result result) {
        // Posts only if the worker's call never started, so a result is never posted twice.
        if (!g.get()) {
            d(result);
        }
    }

    Result d(Result result) {
        // Code 1 carries a result, code 2 progress values.
        Message message = b.obtainMessage(1, new f(this, result));
        message.sendToTarget();
        return result;
    }

    protected void e() {
    }

    protected void b(Result result) {
        e();
    }

    public void c() {
        a(true);
    }

    protected final void d(Progress... values) {
        if (!f()) {
            b.obtainMessage(2, new f(this, values)).sendToTarget();
        }
    }

    protected void b(Progress... values) {
    }

    final void e(Result result) {
        // Cancelled tasks get b(result) in place of a(result).
        if (f()) {
            b(result);
        } else {
            a(result);
        }
    }
}
