/*
 * Wraps a thread pool that hands each task straight to a thread, growing to 50 threads and
 * dropping idle ones after 60 seconds, down to none.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor implements Executor {

    public final Executor pool;

    public BackgroundExecutor() {
        // A SynchronousQueue holds no tasks, so each task needs an idle or new thread; with 50
        // busy, the default policy rejects it with RejectedExecutionException.
        pool = new ThreadPoolExecutor(
                0,
                50,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue());
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
