package com.calsalia.app.maia.base.common;

/**
 * Where the web kit keeps its files: the default shared root or the app sandbox.
 */
public enum RootFileType {
    DEFAULT,
    SANDBOX;

    /**
     * The root folder: the shared app root for DEFAULT, the app's private files for SANDBOX.
     */
    public String getAbsolutePath(android.content.Context context) {
        if (this == SANDBOX) {
            return context.getFilesDir().getAbsolutePath();
        }
        return com.calsalia.app.maia.core.util.FileUtils.getRootPath(context).getAbsolutePath();
    }
}
