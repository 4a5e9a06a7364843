/*
 * Turns local-offline and mini-app URIs into an app key, a relative file path and a UrlType. It
 * then resolves them to a file in that app's offline resource directory under its currently
 * recorded version. parse recognises three URI shapes, and getFile validates the result, picks the
 * version from MiniAppCache or BridgeOffLineCache, and confines the file to the version directory.
 * The static overloads chain parse(String), parse(Uri) and the instance methods, returning null at
 * the first failing step.
 */
package com.calsalia.app.maia.webkit.offline;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class BridgeLocalOfflineModel implements Serializable {
    private String mAppKey;
    private String mFilePath;
    private UrlType mUrlType;

    private String mVersionCode;
    private String mDownloadUrl;

    public BridgeLocalOfflineModel(String appKey, String filePath, UrlType urlType) {
        mAppKey = appKey;
        mFilePath = filePath;
        mUrlType = urlType;
    }

    /**
     * Used for the mares form; the app key stays null, so isValidData is false and getFile returns
     * null for such a model, which carries a version and download URL instead.
     */
    public BridgeLocalOfflineModel(String filePath, String versionCode, String downloadUrl, UrlType urlType) {
        mFilePath = filePath;
        mVersionCode = versionCode;
        mDownloadUrl = downloadUrl;
        mUrlType = urlType;
    }

    public static BridgeLocalOfflineModel parse(Uri uri) {
        if (uri == null) return null;

        String scheme = uri.getScheme();

        if (TextUtils.isEmpty(scheme)) return null;

        if (scheme.startsWith("mares")) {
            return new BridgeLocalOfflineModel(uri.getLastPathSegment(), uri.getQueryParameter("version"),
                    uri.getQueryParameter("downloadUrl"), UrlType.MINI_APP_JS);
        } else {
            String host = uri.getHost();

            if (TextUtils.isEmpty(host)) return null;

            // Example: host demo.miniapp with path /index.html gives key demo and path
            // /index.html; a host such as a.b.miniapp splits into three parts and is refused.
            if (host.endsWith(".miniapp")) {
                String[] hosts = host.split("\\.");

                if (hosts.length != 2) return null;

                return new BridgeLocalOfflineModel(hosts[0], uri.getPath(), UrlType.MINI_APP);
            }
            //兼容 local-offline/xxx 与 local-offline.xxx 格式
            else if (host.startsWith("local-offline")) {
                BridgeLocalOfflineModel localOfflineModel = null;
                // Example: path /shop/a/b.html gives result shop/a/b.html, key shop and file path
                // /a/b.html. An empty path leaves result as local-offline, which becomes the key
                // with an empty file path and so fails isValidData.
                if (TextUtils.equals(host, "local-offline")) {
                    String path = uri.getPath();

                    String result = host + (TextUtils.isEmpty(path) ? "" : path);

                    result = result.replace("local-offline/", "");

                    if (TextUtils.isEmpty(result)) return null;

                    String[] splits = result.split("/");

                    // A result made only of slashes splits into an empty array, because split
                    // drops trailing empty strings.
                    if (splits.length <= 0) return null;

                    localOfflineModel = new BridgeLocalOfflineModel(splits[0], result.substring(splits[0].length()),
                            UrlType.FAST_APP);
                } else {
                    // The host must be exactly two parts with local-offline first, e.g.
                    // local-offline.shop gives key shop; any other host starting with
                    // local-offline returns null.
                    String[] hosts = host.split("\\.");

                    if (hosts.length == 2 && TextUtils.equals(hosts[0], "local-offline"))
                        localOfflineModel = new BridgeLocalOfflineModel(hosts[1], uri.getPath(), UrlType.FAST_APP);

                }

                return localOfflineModel;
            }

            return null;
        }
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public UrlType getUrlType() {
        return mUrlType;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    /**
     * A mini app may name no file and then maps to its version directory; the other types need
     * both a key and a file path.
     */
    public boolean isValidData() {
        if (mUrlType == UrlType.MINI_APP) {
            return !TextUtils.isEmpty(mAppKey);
        } else {
            return !(TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mFilePath));
        }
    }

    public File getFile() {
        if (!isValidData() || getUrlType() == UrlType.OTHER)
            return null;

        // Keys . and .. are refused because as a path component they mean the current or parent
        // directory.
        if (TextUtils.equals(getAppKey(), ".") || TextUtils.equals(getAppKey(), ".."))
            return null;

        String absolutePath = BridgeUtil.getOpenResourcesAbsolutePath(getAppKey(), DirectoryTypeOfUpdate.OFFLINE);

        // The default 0 applies when no version is recorded, so such an app resolves into a
        // directory named 0.
        String versionCode = getUrlType() == UrlType.MINI_APP ?
                MiniAppCache.getVersionCode(getAppKey(), String.valueOf(0)) :
                BridgeOffLineCache.getHtmlVersion(getAppKey(), String.valueOf(0));

        File versionDir = new File(absolutePath + File.separator + versionCode);

        File file = getUrlType() == UrlType.MINI_APP && TextUtils.isEmpty(getFilePath()) ?
                versionDir :
                new File(absolutePath + File.separator + versionCode + File.separator + getFilePath());

        // The canonical containment check rejects file paths such as /../other.html that resolve
        // outside the version directory.
        if (!isInsideDirectory(versionDir, file)) return null;

        if (!file.exists()) return null;

        return file;
    }

    public static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator keeps a sibling like /res/10 from passing as inside /res/1;
            // an IOException while canonicalizing counts as outside.
            return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getFileUri() {
        File file = getFile();

        if (file == null) return null;

        return Uri.fromFile(file).toString();
    }

    public static BridgeLocalOfflineModel parse(String uriString) {
        if (TextUtils.isEmpty(uriString)) return null;

        Uri uri;

        try {
            uri = Uri.parse(uriString);
        } catch (Exception e) {
            uri = null;
        }

        return parse(uri);
    }

    public static File getFile(String uriString) {
        BridgeLocalOfflineModel bridgeLocalOfflineModel = parse(uriString);

        if (bridgeLocalOfflineModel == null) return null;

        return bridgeLocalOfflineModel.getFile();
    }

    public static String getFileUri(String uriString) {
        File file = getFile(uriString);

        if (file == null) return null;

        return Uri.fromFile(file).toString();
    }
}
