/*
 * Finds the name of the running process, caching it after the first non-empty result, and compares
 * a name against the package name plus an optional suffix.
 */
package app.util.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.calsalia.wii.core.CoreApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 *
 * Android系统中，App运行的进程列表，可以看出进程名和应用程序包名大部分相同.
 * 但是有些应用可以指定属于自己的进程，就不是程序包名了
 *
 */
public class ProcessUtils {

    /**
     * 缓存的进程名，可能为程序包名，也可能是自定义的进程名
     */
    public static String processName;

    /**
     * 获取当前进程的名称
     */
    public static String getProcessName(Context context) {
        // Only non-empty names are cached, so an empty result leads to a fresh lookup on the next
        // call.
        if (processName != null) {
            return processName;
        }
        if (context == null) {
            return null;
        }
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid) {
                if (!TextUtils.isEmpty(process.processName)) {
                    processName = process.processName;
                }
                return process.processName;
            }
        }
        //未在运行进程列表中找到时，从 /proc/<pid>/cmdline 读取进程名
        BufferedReader reader = null;
        try {
            File cmdline = new File("/proc/" + myPid + "/cmdline");
            reader = new BufferedReader(new FileReader(cmdline));
            // cmdline holds NUL-separated arguments; trim strips trailing NUL characters too,
            // since they are below U+0020. A missing line or any read error is swallowed, giving
            // null.
            String name = reader.readLine().trim();
            reader.close();
            if (!TextUtils.isEmpty(name)) {
                processName = name;
            }
            return name;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 进程名是否匹配包名，
     * processName 可以是非默认包下的进程名
     */
    public static boolean isProcessMatch(String processName, Context context, String processNameSuffix) {
        if (context == null || processName == null) {
            return false;
        }
        String pkgName = context.getPackageName();
        // With package "pkg" and suffix ":push", only the name "pkg:push" matches; with a null
        // suffix the name is compared with the package name alone.
        if (processNameSuffix != null) {
            pkgName += processNameSuffix;
        }
        return processName.equals(pkgName);
    }

    public static int getActiveStatus() {
        return CoreApplication.getInstance().getActiveStatus();
    }

}
