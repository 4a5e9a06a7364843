/*
 * Classifies the running process as main (1) or other (2) and decides whether a startup task's
 * priority lets it run in that process. TaskManager calls getProcessType once in start and
 * matchesProcess each time a task is added.
 */
package app.startup;

import android.content.Context;

public final class ProcessUtils {

    /**
     * 根据进程名以及上下文获取当前进程类型
     *
     * @return 进程类型：1 为主进程，2 为其他进程
     */
    public static int getProcessType(Context context) {
        return isMainProcess(context) ? 1 : 2;
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        return app.util.thread.ProcessUtils.isProcessMatch(app.util.thread.ProcessUtils.getProcessName(context), context, null);
    }

    /**
     * 当前优先级和当前进程类型是否匹配
     *
     * @param processType 进程类型
     * @param taskMeta    当前的启动任务
     * @return 是否匹配，有两种情况--
     * 1 优先级为 1 或 2 且与进程类型相同
     * 2 优先级为 3
     */
    public static boolean matchesProcess(int processType, TaskMeta taskMeta) {
        int priority = taskMeta.getPriority();
        // Priority 3 passes in any process; priority 1 or 2 must equal the process type, so
        // priority 2 with processType 1 returns false; any other value, such as 0 or 4, is
        // rejected.
        switch (priority) {
            case 3:
                return true;

            case 1:
            case 2:
                return processType == priority;

            default:
                return false;
        }
    }
}
