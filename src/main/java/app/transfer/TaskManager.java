/*
 * Tracks the transfer tasks of one manager and publishes each change through a LiveData that is
 * always set on the main thread. startTask runs a task at once while fewer than MAX_SIZE tasks are
 * in runningTasks; otherwise it marks the task waiting and queues it. Every started or queued task
 * is also added to allTasks. setManager links each task to this manager so it can report back
 * through notifyTaskChanged, and subclasses decide how a task is executed.
 */
package app.transfer;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.common.util.LogUtils2;

/** 针对多任务管理的类 */
public abstract class TaskManager<T extends TransferTask> {

    private static final String TAG = "MultiTaskManager";

    /**
     * Limit on running tasks; once it is reached, new tasks go to waitingQueue instead.
     */
    private static final int MAX_SIZE = 1000;
    public final ArrayList<T> allTasks = new ArrayList<>();
    public final MutableLiveData<T> observable = new MutableLiveData<>();
    public final LinkedList<T> runningTasks = new LinkedList<>(); // 正在运行的任务
    public final LinkedList<T> waitingQueue = new LinkedList<>(); // 等待队列

    /**
     * Cancels every tracked task, which disposes its request, then empties the task list.
     */
    public void clearAll() {
        runningTasks.clear();
        waitingQueue.clear();
        Iterator<T> iterator = allTasks.iterator();
        while (iterator.hasNext()) {
            T task = iterator.next();
            task.cancel();
        }
        allTasks.clear();
    }

    /**
     * Removal uses the task's equals, so for downloads the first task with the same URL is removed
     * from each list.
     */
    public void cancelTask(T task) {
        if (task == null) {
            return;
        }
        runningTasks.remove(task);
        waitingQueue.remove(task);
        allTasks.remove(task);
        task.cancel();
        notifyTaskChanged(task);
    }

    public List<T> getAllTasks() {
        return allTasks;
    }

    public MutableLiveData<T> getObservable() {
        return observable;
    }

    /**
     * Enqueueing checks for no duplicates, so enqueueing the same task twice adds it to allTasks
     * twice.
     */
    public void enqueueTask(T task) {
        if (task == null) {
            return;
        }
        if (task.getState() != 4) { // 已完成的任务不再执行
            startTask(task);
        }
    }

    public void enqueueAll(List<T> tasks) {
        if (tasks == null) {
            return;
        }
        Iterator<T> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            enqueueTask(iterator.next());
        }
    }

    public final void startTask(T task) {
        LogUtils2.debug(TAG, "upload begin : " + task);
        if (task == null) {
            LogUtils2.debug(TAG, "task is null ");
            return;
        }
        task.setManager(this);
        if (runningTasks.size() >= MAX_SIZE) { // 当任务大于最大任务数，停到等待队列
            task.setState(1); // 等待中
            waitingQueue.offer(task);
            allTasks.add(task);
            return;
        }
        // The task is executed before it is added to runningTasks and allTasks.
        executeTask(task);
        task.setState(2); // 请求中
        notifyTaskChanged(task);
        runningTasks.add(task);
        allTasks.add(task);
    }

    /**
     * Calls from other threads are posted to the main looper, because LiveData.setValue must run
     * on the main thread.
     */
    public void notifyTaskChanged(T task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observable.setValue(task);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> observable.setValue(task));
        }
    }

    public abstract void executeTask(T task);
}
