/*
 * Maps each constant to a fixed folder name and builds its storage path as <app root>/<package
 * name>/longfor/maia/LightApp/<subPath>/<fileName>. getRootPath gives the part below the app root
 * and getRootAbsolutePath adds that root. getAbsolutePath creates the folder if it is missing, and
 * getFiles lists it through BridgeFileSearcher.
 */
package com.calsalia.app.maia.webkit.directory;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.common.BridgeFileSearcher;

import java.io.File;
import java.util.List;

public enum DirectoryTypeOfBridge implements DirectoryType {
    PHOTO("photos"),
    DOWNLOAD("downloads"),
    NOCSAN("noscan"),
    VIDEO("videos"),
    AUDIO("audios"),
    DATA("data"),
    DATAS("datas");

    /**
     * The three constants nest into the relative segment longfor/maia/LightApp, joined with the
     * platform separator.
     */
    private static final String FILE_OPEN_PATH = "longfor";
    private static final String FILE_OPEN_PATH_MAIA = FILE_OPEN_PATH + File.separator+"maia";
    private static final String FILE_OPEN_PATH_BRIDGE = FILE_OPEN_PATH_MAIA + File.separator+"LightApp";

    private String fileName;
    DirectoryTypeOfBridge(String fileName){
        this.fileName = fileName;
    }

    /**
     * For example, subPath "app1" gives <FileUtils root>/<package>/longfor/maia/LightApp/app1.
     */
    public static  String getRootAbsolutePath(String subPath){
        return FileUtils.getRootPath(GlobalConfig.getApplication())+File.separator+getRootPath(subPath);
    }

    public static String getRootPath(String subPath){
        return AppUtils.getPackageName(GlobalConfig.getApplication())+File.separator+FILE_OPEN_PATH_BRIDGE+File.separator+subPath;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public List<File> getFiles(String subPath) {
        return BridgeFileSearcher.getFiles(getAbsolutePath(subPath));
    }

    /**
     * Returns the relative form only: it adds no root prefix and creates no directory.
     */
    public String getPath(String subPath){
        return getRootPath(subPath)+File.separator+fileName;
    }

    @Override
    public String getAbsolutePath(String subPath) {
        File direc = new File(getRootAbsolutePath(subPath)+ File.separator + fileName);
        if (!direc.exists()){
            direc.mkdirs();
        }
        return direc.getAbsolutePath();
    }

}
