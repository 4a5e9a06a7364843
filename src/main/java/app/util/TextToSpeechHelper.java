/*
 * Keeps one lazily created helper around Android TextToSpeech, bound to a named engine package.
 * speak does nothing until init has run. The engine calls back into onInit, which tries the
 * Chinese locale and sets ready. shutdown releases the engine only after ready is set.
 */
package app.util;

import android.speech.tts.TextToSpeech;

import com.calsalia.wii.core.CoreApplication;

import java.util.Locale;

import app.common.util.ToastUtil;

public class TextToSpeechHelper {
    public static TextToSpeechHelper instance;
    public boolean ready = false;
    public TextToSpeech tts;

    public static TextToSpeechHelper getInstance() {
        if (null == instance) {
            instance = new TextToSpeechHelper();
        }
        return instance;
    }

    private void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if (tts != null) {
                int result = tts.setLanguage(Locale.CHINA);
                // Missing or unsupported language data only shows a toast. ready is still set
                // afterwards, as it is when the status is not SUCCESS.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    ToastUtil.showToast("不支持朗读功能");
                }
            }

        }
        ready = true;
    }

    public void shutdown() {
        if (tts != null && ready) {
            tts.stop();
            tts.shutdown();
        }

    }

    public void init() {
        tts = new TextToSpeech(CoreApplication.getInstance(), status -> onInit(status), "com.iflytek.speechcloud");
    }


    /**
     * 播放语音
     */
    public void speak(String text) {
        if (tts != null) {
            // QUEUE_FLUSH drops any speech that is playing or queued, so each call replaces the
            // previous one.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

}
