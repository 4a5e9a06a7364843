/*
 * Keeps per-app lists of allowed origins for API requests, uploads and downloads, and answers
 * whether a URL's scheme and host is on the matching list. saveWhiteLists posts a signed request
 * and, on success, writes the response data as JSON into the app's MMKV store while emptying the
 * in-memory cache. Later reads parse that JSON once per appId and cache the model. They then pick
 * the request, upload or download string, a semicolon-separated list checked by exact match.
 */
package com.calsalia.app.maia.webkit.mini.whitelist;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.webkit.mini.model.MiniAppWhiteListModel;
import com.calsalia.app.maia.webkit.mini.storage.MiniAppStoreFactory;
import com.calsalia.app.maia.webkit.mini.update.MiniAppRequestType;
import com.calsalia.app.maia.webkit.util.SignUtils;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 小程序白名单提供者
 */
public class MiniAppWhiteListProvider {

    private static final String WHITE_LIST_KEY = "white_list_key";


    public static class MiniAppWhiteListProviderHolder {
        private static MiniAppWhiteListProvider INSTANCE = new MiniAppWhiteListProvider();

        private MiniAppWhiteListProviderHolder() {
        }
    }

    public static MiniAppWhiteListProvider getInstance() {
        return MiniAppWhiteListProviderHolder.INSTANCE;
    }

    /**
     * Parsed whitelist per appId. A lookup caches whatever the parse produced, null included, and
     * any save empties the map for every app so the next lookup rereads storage.
     */
    private Map<String, MiniAppWhiteListModel.MiniAppWhiteListDataModel> whiteListDataModelMap = new HashMap<>();

    private MiniAppWhiteListProvider() {

    }

    private String getSchemeAndHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getScheme() + "://" + uri.getHost();
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        }
    }

    private MMKV getMMKV(String appId) {
        return MiniAppStoreFactory.getMiniAppStore(appId);
    }

    /**
     * Entries are split on semicolons with no trimming, so a space around an entry makes it fail
     * the exact comparison; empty input gives null, meaning no list.
     */
    private String[] getWhiteListArray(String whiteListStr) {
        if (TextUtils.isEmpty(whiteListStr)) {
            return null;
        }
        return whiteListStr.split(";");
    }

    /**
     * Only the literal types /api, /upload and /download select a list; any other type yields an
     * empty string, so the URL is never allowed.
     */
    private String getWhiteListData(String appId, String type) {
        if (TextUtils.equals(type, "/api")) {
            return getInstance().getRequestWhiteList(appId);
        } else if (TextUtils.equals(type, "/upload")) {
            return getInstance().getUploadWhiteList(appId);
        } else if (TextUtils.equals(type, "/download")) {
            return getInstance().getDownloadWhiteList(appId);
        }
        return "";
    }

    /**
     * Because containsKey is tested rather than the value, a null model is cached too, and storage
     * is not reread for that appId until saveWhiteList clears the map.
     */
    private MiniAppWhiteListModel.MiniAppWhiteListDataModel getWhiteListData(String appId) {
        if (whiteListDataModelMap.containsKey(appId)) {
            return whiteListDataModelMap.get(appId);
        } else {
            String dataStr = getMMKV(appId).getString(WHITE_LIST_KEY, "");
            MiniAppWhiteListModel.MiniAppWhiteListDataModel whiteListDataModel = JSON.toJavaObject(JSON.parseObject(dataStr), MiniAppWhiteListModel.MiniAppWhiteListDataModel.class);
            whiteListDataModelMap.put(appId, whiteListDataModel);
            return whiteListDataModel;
        }
    }

    private void saveWhiteList(String data, String appId) {
        whiteListDataModelMap.clear();
        getMMKV(appId).putString(WHITE_LIST_KEY, data);
    }

    /**
     * 判断当前的url是否在白名单内
     */
    public boolean urlInWhiteList(String appId, String url, String type) {
        url = getSchemeAndHost(url);
        String[] urlArray = getWhiteListArray(getWhiteListData(appId, type));
        return checkUrlInWhiteList(urlArray, url);
    }

    /**
     * 判断当前的url是否在白名单内
     */
    private boolean checkUrlInWhiteList(String[] urlArray, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (urlArray == null) {
            return false;
        }
        for (String whiteListStr : urlArray) {
            if (TextUtils.equals(whiteListStr, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取下载白名单
     */
    public String getDownloadWhiteList(String appId) {
        // A null model, from no stored data or data that did not parse, yields an empty string
        // that getWhiteListArray treats as no list; the request and upload getters behave the
        // same.
        MiniAppWhiteListModel.MiniAppWhiteListDataModel whiteListDataModel = getWhiteListData(appId);
        if (whiteListDataModel != null) {
            return whiteListDataModel.getDownload();
        }
        return "";
    }

    /**
     * 获取请求白名单
     */
    public String getRequestWhiteList(String appId) {
        MiniAppWhiteListModel.MiniAppWhiteListDataModel whiteListDataModel = getWhiteListData(appId);
        if (whiteListDataModel != null) {
            return whiteListDataModel.getRequest();
        }
        return "";
    }

    /**
     * 获取上传白名单
     */
    public String getUploadWhiteList(String appId) {
        MiniAppWhiteListModel.MiniAppWhiteListDataModel whiteListDataModel = getWhiteListData(appId);
        if (whiteListDataModel != null) {
            return whiteListDataModel.getUpload();
        }
        return "";
    }


    /**
     * 获取白名单并保存
     */
    public void saveWhiteLists(final String appId) {
        if (!NetUtils.isNetworkConnected()) {
            //如果没有网络，先不获取白名单
            return;
        }
        Map<String, Object> headerMap = CommonUtils.commonModuleParamsMap("3.2.3.1");
        String apiKey = MiniAppRequestType.get().getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            headerMap.put("X-Gaia-Api-Key", apiKey);
        }

        // LinkedHashMap keeps appId before timestamp, so the map handed to SignUtils has a fixed
        // field order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appId", appId);
        long timestamp = System.currentTimeMillis();
        params.put("timestamp", timestamp);

        // The sign is computed over appId and timestamp before it is put into the map, so it does
        // not cover itself.
        params.put("sign", SignUtils.createSign(params));

        RouteProvider.getInstance()
                .getService(HttpService.class)
                .post(MiniAppRequestType.get().getWhiteListUri(), headerMap, params, new HttpResponse<MiniAppWhiteListModel>() {
                    @Override
                    public void onFailed(Exception in) {
                        LogUtils.e(in);
                    }

                    @Override
                    public void onSucceed(MiniAppWhiteListModel miniAppWhiteListModel) {
                        // Only the data part of the response is stored, as JSON text that
                        // getWhiteListData later parses back into the data model; a failed request
                        // leaves the stored list and cache unchanged.
                        saveWhiteList(JSON.toJSONString(miniAppWhiteListModel.getData()), appId);
                        LogUtils.d(JSON.toJSONString(miniAppWhiteListModel));
                    }
                });

    }


}
