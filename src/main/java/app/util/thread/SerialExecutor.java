/*
 * Runs submitted tasks one at a time, in submission order, on the AsyncTask thread pool.
 */
package app.util.thread;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    public synchronized void scheduleNext() {
        // active becomes null once the queue is empty, which lets the next execute call restart
        // the chain.
        if ((active = tasks.poll()) != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
        }
    }

    @Override
    public synchronized void execute(final Runnable task) {
        if (task == null) {
            return;
        }

        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Runs in finally, so a task that throws still starts the next one.
                    scheduleNext();
                }
            }

            @Override
            public String toString() {
                return task.toString();
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }
}
