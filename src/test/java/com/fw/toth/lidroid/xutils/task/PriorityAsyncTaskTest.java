/*
 * Tests PriorityAsyncTask with a task T that logs each callback, whether it ran on the main looper
 * and the worker's thread priority. The first test runs T on DEFAULT_EXECUTOR and polls the main
 * looper until work, progress and result are logged, then checks that a second execute fails. The
 * second test uses a queueing executor and a direct executor to show that cancelling before or
 * during the work sends the result to onCancelled.
 */
package com.fw.toth.lidroid.xutils.task;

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
public class PriorityAsyncTaskTest {
    static class T extends PriorityAsyncTask<String, Integer, String> {
        /**
         * Written from the worker thread and read from the test thread.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        boolean cancelInWork;

        @Override
        protected String doInBackground(String... p) {
            log.add("work " + onMain() + " " + Process.getThreadPriority(Process.myTid()));
            // cancel(false) inside the work still lets it return, but the result goes to
            // onCancelled and the progress is dropped.
            if (cancelInWork) cancel(false);
            // Reports the number of parameters as progress: 2 for "x", "y".
            publishProgress(p.length);
            return p[0] + "!";
        }

        @Override
        protected void onProgressUpdate(Integer... v) {
            log.add("progress " + v[0] + " " + onMain());
        }

        @Override
        protected void onPostExecute(String r) {
            log.add("result " + r + " " + onMain());
        }

        @Override
        protected void onCancelled(String r) {
            log.add("cancelled " + r);
        }
    }

    static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void workRunsOnTheExecutorAndItsResultAndProgressReachTheMainThread() throws Exception {
        T t = new T();
        t.executeOnExecutor(PriorityAsyncTask.DEFAULT_EXECUTOR, "x", "y");
        // Polls up to 500 times at 10 ms, running posted main-looper messages each time, until
        // three entries arrive.
        for (int k = 0; k < 500 && t.log.size() < 3; k++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The work runs off the main thread at priority 10; progress and result arrive on the main
        // thread.
        assertEquals(Arrays.asList("work false 10", "progress 2 true", "result x! true"), t.log);
        // A task executes at most once, so a second executeOnExecutor throws.
        assertThrows(IllegalStateException.class, () -> t.executeOnExecutor(PriorityAsyncTask.DEFAULT_EXECUTOR, "z"));
    }

    @Test
    public void cancelledTasksGetTheirResultInOnCancelledAndNoLaterProgress() {
        List<Runnable> queued = new ArrayList<>();
        T t = new T();
        // The executor only queues the runnable, so cancel comes before any work.
        t.executeOnExecutor(queued::add, "x");
        t.cancel();
        // Running it afterwards logs no work, and onCancelled receives null.
        queued.get(0).run();
        T u = new T();
        u.cancelInWork = true;
        // Runnable::run executes on the calling thread, which is the main looper here, so the work
        // logs true.
        u.executeOnExecutor(Runnable::run, "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancelled null"), t.log);
        assertEquals(Arrays.asList("work true 10", "cancelled x!"), u.log);
    }
}
