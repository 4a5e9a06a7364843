package app.startup;

/**
 * Priorities other than 1, 2 or 3 never match a process, so such a task is never registered.
 */
public interface TaskMeta {
    /**
     * @return 任务名称
     */
    public abstract String getName();

    /**
     * @return 任务优先级：1 仅主进程，2 仅其他进程，3 所有进程
     */
    public int getPriority();
}
