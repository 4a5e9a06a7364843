package com.calsalia.app.maia.webkit.directory;

import java.io.File;
import java.util.List;

/**
 * A folder kind under an app key's resource root (see DirectoryTypeOfBridge, DirectoryTypeOfUpdate).
 */
public interface DirectoryType {
    String getFileName();

    List<File> getFiles(String subPath);

    String getAbsolutePath(String subPath);
}
