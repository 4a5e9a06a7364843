/*
 * Sets up the Zhuge analytics SDK from a StatisticsConfig and from meta-data read through
 * AppUtils. It first chooses the upload endpoint, then builds the init parameters (app key,
 * channel, optional device id) and initialises the SDK. Where both exist, a non-empty config field
 * takes precedence over meta-data.
 */
package com.calsalia.app.maia.stats.biz.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalia.app.maia.base.common.statistics.StatisticsConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;

import com.zhuge.analysis.stat.ZhugeParam;

public class StatisticsManager {

    private static final String ENV_TEST = "TEST";
    private static final String ENV_ONLINE = "ONLINE";

    private static final String TEST_URL = "https://dataintest.example/APIPOOL";
    private static final String ONLINE_URL = "https://datain.example/APIPOOL";

    /**
     * 初始化统计
     * @param context 应用Context
     */
    public void init(Context context,StatisticsConfig config){
        // A null config is replaced by StatisticsConfig.create(), so the field reads below never
        // dereference null.
        if (config == null){
            config = StatisticsConfig.create();
        }
        if (!TextUtils.isEmpty(config.customUploadUrl)){
            ZhugeSDK.getInstance().setUploadURL(config.customUploadUrl + File.separator,config.customUploadUrl);
        }else {
            String env = (String) AppUtils.readMetaData(context,"MAIA_STATISTICS_ENV");
            // Any other value selects the test endpoint, including null or an unrecognised string,
            // since the comparison ignores case.
            if (ENV_ONLINE.equalsIgnoreCase(env)){
                ZhugeSDK.getInstance().setUploadURL(ONLINE_URL + File.separator,ONLINE_URL);
            }else {
                ZhugeSDK.getInstance().setUploadURL(TEST_URL + File.separator,TEST_URL);
            }
        }
        // The app key always comes from meta-data, because unlike channel and device id it has no
        // config override.
        String appKey = (String) AppUtils.readMetaData(context,"MAIA_STATISTICS_APP_KEY");
        ZhugeParam.Builder builder = new ZhugeParam.Builder();
        builder.appKey(appKey);
        if (!TextUtils.isEmpty(config.channel)){
            builder.appChannel(config.channel);
        }else {
            String channel = (String) AppUtils.readMetaData(context,"MAIA_STATISTICS_CHANNEL");
            builder.appChannel(channel);
        }
        // Without a configured device id, did() is not called at all.
        if (!TextUtils.isEmpty(config.deviceId)){
            builder.did(config.deviceId);
        }
        ZhugeSDK.getInstance().initWithParam(context,builder.build());
        ZhugeSDK.getInstance().setZGSeeEnable(false);
    }

}
