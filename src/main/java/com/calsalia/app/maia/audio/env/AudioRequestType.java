/*
 * Singleton that reads the speech-recognition server address from the application's
 * MAIA_AUDIO_ASR_URL meta-data on every call, and returns an empty string when that entry is
 * absent.
 */
package com.calsalia.app.maia.audio.env;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;

/**
 * 语音识别（ASR）服务地址：取 meta-data MAIA_AUDIO_ASR_URL
 */
public class AudioRequestType {

    private static final AudioRequestType INSTANCE = new AudioRequestType();

    private AudioRequestType() {
    }

    public static AudioRequestType get() {
        return INSTANCE;
    }

    public String getAsrServerUri() {
        Object uri = AppUtils.readMetaData(GlobalConfig.getApplication(), "MAIA_AUDIO_ASR_URL");
        return uri == null ? "" : String.valueOf(uri);
    }
}
