/*
 * Names the folders used for updates (main, zips, jssdk) and builds their paths. The root depends
 * on the RootFileType in the webkit config, so the same constant can resolve to different places.
 * getRootFileType, getRootPath and getRootAbsolutePath each read that config again on every call.
 * getAbsolutePath creates the folder before getFiles lists it.
 */
package com.calsalia.app.maia.webkit.directory;

import com.calsalia.app.maia.base.common.RootFileType;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.webkit.common.BridgeFileSearcher;
import com.calsalia.app.maia.webkit.common.BridgeManager;

import java.io.File;
import java.util.List;

public enum DirectoryTypeOfUpdate implements DirectoryType {
    OFFLINE("main"),
    ZIP("zips"),
    JSSDK("jssdk");

    private static final String FILE_OPEN_PATH = "longfor";
    private static final String FILE_OPEN_PATH_MAIA = FILE_OPEN_PATH + File.separator+"maia";
    private static final String FILE_OPEN_PATH_BRIDGE = FILE_OPEN_PATH_MAIA + File.separator+"LightApp";

    private String fileName;
    DirectoryTypeOfUpdate(String fileName){
        this.fileName = fileName;
    }
    /**
     * Takes the base directory from the configured RootFileType rather than from FileUtils.
     */
    public static  String getRootAbsolutePath(String subPath){
        return getRootFileType().getAbsolutePath(GlobalConfig.getApplication())+File.separator+getRootPath(subPath);
    }

    /**
     * Maps a null config value to DEFAULT, so this method never returns null.
     */
    public static  RootFileType getRootFileType(){
        RootFileType rootFileType =  BridgeManager.getInstance().getWebKitConfig().rootFileType;
        if(rootFileType==null){
            rootFileType = RootFileType.DEFAULT;
        }
      return  rootFileType;
    }

    /**
     * With subPath "a", DEFAULT gives <package>/longfor/maia/LightApp/a and any other type gives
     * longfor/maia/LightApp/a.
     */
    public static  String getRootPath(String subPath){
        if(getRootFileType() == RootFileType.DEFAULT){
            return AppUtils.getPackageName(GlobalConfig.getApplication())+File.separator+FILE_OPEN_PATH_BRIDGE+File.separator+subPath;
        }else{
            return  FILE_OPEN_PATH_BRIDGE+File.separator+subPath;
        }
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public List<File> getFiles(String subPath) {
        return BridgeFileSearcher.getFiles(getAbsolutePath(subPath));
    }

    public String getPath(String subPath){
        return getRootPath(subPath)+File.separator+fileName;
    }

    @Override
    public String getAbsolutePath(String subPath) {
        // Creates the folder if it is missing, then returns its absolute path even if mkdirs
        // fails.
        File direc = new File(getRootAbsolutePath(subPath)+ File.separator + fileName);
        if (!direc.exists()){
            direc.mkdirs();
        }
        return direc.getAbsolutePath();
    }

}
