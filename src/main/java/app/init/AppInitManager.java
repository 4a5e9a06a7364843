/*
 * Drives app startup through two task groups that share one SerialExecutor, always starting the
 * secondary group before the primary one. init creates the singleton if needed and dispatches the
 * create phase. Outside the main process the idle phase follows at once, while the main process
 * has to call runIdleInit itself. runIdleInit dispatches the start phase, and releaseInstance
 * drops the singleton only once both rootChecked and idleInitDone are true.
 */
package app.init;

import android.app.Application;

import app.startup.ProcessUtils;
import app.util.thread.SerialExecutor;
import app.util.thread.ThreadUtils;

/**
 * 应用初始化管理器（单例）
 */
public final class AppInitManager {

    public static AppInitManager instance;
    public final SecondaryInitGroup secondaryGroup;
    public final PrimaryInitGroup primaryGroup;

    public boolean rootChecked = false;
    public boolean idleInitDone = false;

    public AppInitManager() {
        SerialExecutor executor = new SerialExecutor();
        secondaryGroup = new SecondaryInitGroup(executor);
        primaryGroup = new PrimaryInitGroup(executor);
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new AppInitManager();
        }
        instance.dispatchCreate(application);

        if (!ProcessUtils.isMainProcess(application)) {
            AppInitManager.runIdleInit(application);
        }
    }

    public static void runIdleInit(Application application) {
        ThreadUtils.checkMainThread("RootInitManager.checkIdleInit");
        // The idleInitDone check turns repeated calls into no-ops, so the start phase runs at most
        // once per instance; calls after the instance is released also do nothing.
        if (instance != null && !instance.idleInitDone) {
            instance.dispatchStart(application);
            instance.idleInitDone = true;
            instance.releaseInstance();
        }
    }

    public final void releaseInstance() {
        if (rootChecked && idleInitDone) {
            instance = null;
        }
    }

    public final void dispatchCreate(Application application) {
        secondaryGroup.start(application);
        primaryGroup.start(application);
    }

    public final void dispatchStart(Application application) {
        secondaryGroup.startPostInit(application);
        primaryGroup.startPostInit(application);
    }
}
