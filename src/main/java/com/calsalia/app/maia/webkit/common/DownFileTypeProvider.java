/*
 * Keeps one process-wide DownFileType that starts as DownFileType.local; setType replaces it for
 * every later getType caller.
 */
package com.calsalia.app.maia.webkit.common;

import com.calsalia.app.maia.base.common.DownFileType;

/**
 * 文件下载类型提供者
 */
public class DownFileTypeProvider {

    private DownFileType type;

    public static DownFileTypeProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public DownFileType getType() {
        return type;
    }

    /**
     * There is no null check, so setType(null) makes getType return null.
     */
    public void setType(DownFileType newType) {
        type = newType;
    }

    private DownFileTypeProvider() {
        type = DownFileType.local;
    }

    public static final class InstanceHolder {

        private static final DownFileTypeProvider INSTANCE = new DownFileTypeProvider();

        private InstanceHolder() {
        }
    }
}
