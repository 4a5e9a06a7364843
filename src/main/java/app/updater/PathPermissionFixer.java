/*
 * Sets Unix file modes on a downloaded update file and on each directory from its folder up to the
 * top of its path, by running chmod processes on a background executor. withConfig copies the
 * folder and file name from an AppUpdateConfig into shared fields. grantParentPermissions creates
 * the folder if it is missing, rebuilds parentPaths and applies 755 to each entry.
 * grantFullPermission applies 644 to the file. Both grant methods return at once when the config's
 * fix-permission flag is false, and they swallow every exception from the chmod step.
 */
package app.updater;

import android.text.TextUtils;

import com.calsalia.app.appupdater.AppUpdateConfig;
import com.calsalia.app.maia.base.util.ExecutorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared singleton. Call withConfig before either grant method; otherwise config is null and
 * config.isFixPermission() throws.
 */
public class PathPermissionFixer {

    /**
     * 文件所在的文件夹路径
     */
    public String rootPath;
    /**
     * Name of the downloaded file inside rootPath, joined with it when the 644 task runs.
     */
    public String fileName;
    /**
     * 从文件所在目录直到根目录的所有路径
     */
    public List<String> parentPaths;
    public AppUpdateConfig config;

    /**
     * Holder class: the instance is built when this class is first loaded, which happens on the
     * first getInstance call.
     */
    public static class PathPermissionFixerHolder {
        // 单例
        public static final PathPermissionFixer instance = new PathPermissionFixer();

        public static PathPermissionFixer getInstance() {
            return PathPermissionFixerHolder.instance;
        }
    }

    /**
     * 获取该单例
     */
    public static PathPermissionFixer getInstance() {
        return PathPermissionFixerHolder.getInstance();
    }

    /**
     * Walks up from rootPath with File.getParent until it returns null. Example: /a/b/c gives
     * [/a/b/c, /a/b, /a, /], and a relative a/b gives [a/b, a].
     */
    public final void buildParentPaths() {
        if (parentPaths == null) {
            parentPaths = new ArrayList<>();
        } else {
            parentPaths.clear();
        }
        String root = rootPath;
        while (!TextUtils.isEmpty(root)) {
            if (parentPaths != null) {
                parentPaths.add(root);
            }
            root = new File(root).getParent();
        }
    }

    /**
     * 给下载文件赋予644权限
     */
    public void grantFullPermission() {
        if (!config.isFixPermission()) {
            return;
        }
        ExecutorUtils.submit(new Runnable() {
            @Override
            public void run() {
                // rootPath and fileName are read when the task runs, not when it is submitted, so
                // a withConfig call made before then changes the target.
                File file = new File(rootPath, fileName);
                try {
                    Process process = Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());
                    // Blocks the executor thread until chmod exits, so the process has finished
                    // before it is destroyed.
                    process.waitFor();
                    process.destroy();
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * 给父目录赋予755权限，并确保目录存在
     */
    public void grantParentPermissions() {
        if (!config.isFixPermission()) {
            return;
        }
        ExecutorUtils.submit(new Runnable() {
            @Override
            public void run() {
                // The directory is created before the chmod calls are issued.
                File file = new File(rootPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // 重新构建父目录列表
                buildParentPaths();
                try {
                    // Iterates from the end, so the top of the path is changed first and the
                    // deepest folder last. An exception stops the loop and leaves the remaining
                    // entries unchanged.
                    for (int i = parentPaths.size() - 1; i >= 0; i--) {
                        Process process = Runtime.getRuntime().exec("chmod 755 " + parentPaths.get(i));
                        process.waitFor();
                        process.destroy();
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Overwrites all three shared fields from config and returns this, so a grant call can be
     * chained.
     */
    public PathPermissionFixer withConfig(AppUpdateConfig config) {
        this.config = config;
        rootPath = config.getDir();
        fileName = this.config.getFileName();
        return this;
    }
}
