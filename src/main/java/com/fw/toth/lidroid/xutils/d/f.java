package com.fw.toth.lidroid.xutils.d;

/**
 * What g's messages carry: the task, and its result (b[0]) or its progress values.
 */
class f {
    final c a;
    final Object[] b;

    f(c task, Object... data) {
        this.a = task;
        this.b = data;
    }
}
