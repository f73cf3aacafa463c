package com.fw.toth.lidroid.xutils.d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CTest {
    static class T extends c<String, Integer, String> {
        final List<String> log = new CopyOnWriteArrayList<>();
        boolean cancelInWork;

        @Override
        protected String c(String... p) {
            log.add("work " + onMain() + " " + Process.getThreadPriority(Process.myTid()));
            if (cancelInWork) a(false);
            d(p.length);
            return p[0] + "!";
        }

        @Override
        protected void b(Integer... v) {
            log.add("progress " + v[0] + " " + onMain());
        }

        @Override
        protected void a(String r) {
            log.add("result " + r + " " + onMain());
        }

        @Override
        protected void b(String r) {
            log.add("cancelled " + r);
        }
    }

    static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void workRunsOnTheExecutorAndItsResultAndProgressReachTheMainThread() throws Exception {
        T t = new T();
        t.a(c.a, "x", "y");
        for (int k = 0; k < 500 && t.log.size() < 3; k++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("work false 10", "progress 2 true", "result x! true"), t.log);
        assertThrows(IllegalStateException.class, () -> t.a(c.a, "z"));
    }

    @Test
    public void cancelledTasksGetTheirResultInBAndNoLaterProgress() {
        List<Runnable> queued = new ArrayList<>();
        T t = new T();
        t.a(queued::add, "x");
        t.c();
        queued.get(0).run();
        T u = new T();
        u.cancelInWork = true;
        u.a(Runnable::run, "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancelled null"), t.log);
        assertEquals(Arrays.asList("work true 10", "cancelled x!"), u.log);
    }
}
