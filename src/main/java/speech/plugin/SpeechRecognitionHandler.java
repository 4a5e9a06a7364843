/*
 * Receives Flutter method calls for speech-to-text and drives the speech SDK's recognizer,
 * streaming progress back through an event sink. configureIFLYService initialises the SDK with an
 * app id, startSpeechRecognition checks the record-audio permission and then creates, configures
 * and starts a recognizer, and stopSpeechRecognition stops it. While listening, partial text
 * accumulates in resultBuffer, and each partial result or volume change is sent as a map with
 * result, volume, audio path and an isLast flag of "0". Stopping sends the same map with isLast
 * "1". The Activity and sink are set by the plugin and may be null.
 */
package speech.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

// 只需要一个方法处理 Flutter ---> 原生 的方法
public final class SpeechRecognitionHandler implements MethodChannel.MethodCallHandler {

    /**
     * Array form expected by requestPermissions when the record permission is missing.
     */
    public static final String[] RECORD_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,};

    // 识别结果文本
    public StringBuffer resultBuffer = new StringBuffer();
    // 初始化监听器（空实现）
    public InitListener initListener = (code) -> {
    };
    // 当前绑定的 Activity
    public Activity activity;
    // 向 Flutter 发送识别事件
    public EventChannel.EventSink eventSink;
    // MethodChannel 消息通信器。
    public final BinaryMessenger messenger;
    // 语音转文本实例化类
    public SpeechRecognizer recognizer;
    // 录音时音量大小
    public String volume = "0";

    public SpeechRecognitionHandler(Context ctx, BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEventSink(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }


    /**
     * Does nothing until startRecognition has created a recognizer. The parameters are reset first
     * so that only the values below apply. The audio is saved as wav to a fixed path under
     * external storage, the same path reported in every event map.
     */
    public void configureRecognizer() {
        if (recognizer == null) return;

        // 清空参数
        recognizer.setParameter("params", null);
        // 设置服务类型，云服务
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        recognizer.setParameter("result_type", "plain");
        // 设置语言
        recognizer.setParameter("language", "zh_cn");
        // 设置语音前端点:静音超时时间
        recognizer.setParameter("vad_bos", "60000");
        // 设置语音后端点:后端点静音检测时间
        recognizer.setParameter("vad_eos", "60000");
        // 设置标点符号，设置为"0"返回结果无标点，设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1");
        // 设置音频格式和音频文件路径
        recognizer.setParameter("audio_format", "wav"); //".wav"格式
        recognizer.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/xxx.wav");
    }

    /**
     * Returns without answering result when there is no recognizer. result is answered through
     * stopRecognition, or with the error that onError reports.
     */
    public final void listen(MethodChannel.Result result) {
        if (recognizer == null) {
            return;
        }
        // Emptied before each session so that text from a previous recognition is not carried into
        // the new one.
        resultBuffer.delete(0, resultBuffer.length());

        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onError(SpeechError error) {
                Log.e("error", error.getPlainDescription(true).toString());
                if (eventSink != null) eventSink.error("error", error.getPlainDescription(true), null);
                // Errors go both to the event stream, when one is listening, and as the reply to
                // the call that started recognition.
                result.error("error", error.getPlainDescription(true), null);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                // 会话 id 事件
                if (20001 == eventType) {
                    String sid = obj.getString("session_id");
                }
            }

            @Override
            public void onBeginOfSpeech() {
                // 说话开始
                Log.e("start", "开始说话");
            }

            @Override
            public void onEndOfSpeech() {
                // 说话结束
            }

            /*
                    返回识别结果
                 */
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Chunks are appended, so each event carries the whole transcript so far rather
                // than only the latest piece.
                resultBuffer.append(recognizerResult.getResultString());
                // 最后一次结果时停止识别
                if (isLast) {
                    // On the last chunk, stopRecognition sends the final map with isLast "1" and
                    // answers the start call with "stop".
                    stopRecognition(result);  // 停止语音识别
                } else {
                    // Map for event channel
                    Map<String, Object> content = new HashMap<>();
                    // 识别结果
                    content.put("result", resultBuffer.toString());
                    // The last level seen by onVolumeChanged, or "0" if none has arrived yet.
                    content.put("volume", volume);
                    content.put("mp3FileFullPath",
                            Environment.getExternalStorageDirectory()
                                    + "/msc/xxx.wav");
                    content.put("isLast", "0");
                    if (eventSink != null) eventSink.success(content);
                }
            }

            /*
              录音时实时返回音量大小
             */
            @Override
            public void onVolumeChanged(int level, byte[] bytes) {
                Log.e("volume", String.valueOf(level));
                // Kept so that result events can carry the latest level.
                volume = String.valueOf(level);
                Map<String, Object> content = new HashMap<>();
                content.put("result", resultBuffer.toString());
                content.put("volume", String.valueOf(level));
                content.put("mp3FileFullPath",
                        Environment.getExternalStorageDirectory()
                                + "/msc/xxx.wav");
                content.put("isLast", "0");
                if (eventSink != null) {
                    // Level events are suppressed once isListening reports false, so none are
                    // forwarded after listening has stopped.
                    if (recognizer.isListening()) {
                        eventSink.success(content);
                    }
                }
            }
        });
    }

    /**
     * 创建识别器并开启语音转换文本。
     * 在授权成功后调用。
     */
    public void startRecognition(MethodChannel.Result result) {
        // A new recognizer is created on every start, replacing the field's earlier value, with
        // the current Activity as context; a null return is reported to Flutter as an error.
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
        if (recognizer == null) {
            result.error("error", "recognizer not created", null);
            return;
        }
        configureRecognizer();
        // Makes sure the recognizer is not listening before listen opens a new session.
        recognizer.stopListening();
        listen(result);
    }

    /**
     * 停止语音转文本，且需要结果回应在Flutter侧。
     */
    public void stopRecognition(MethodChannel.Result result) {
        if (recognizer != null) {
            recognizer.stopListening();
            Map<String, Object> content = new HashMap<>();
            content.put("result", resultBuffer.toString());
            content.put("volume", "0");
            content.put("mp3FileFullPath",
                    Environment.getExternalStorageDirectory()
                            + "/msc/xxx.wav");
            content.put("isLast", "1");
            if (eventSink != null) eventSink.success(content);
        }
        // Answered even when no recognizer exists, so a stop call with nothing running still
        // completes on the Dart side.
        result.success("stop");
    }

    // 处理 Flutter 发来的方法调用
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Method names are compared exactly; configureIFLYService, startSpeechRecognition and
        // stopSpeechRecognition are handled, and any other name gets notImplemented.
        if (call.method.equals("configureIFLYService")) {
            // The SDK is initialised with a parameter string of the form appid=<id>, using the
            // current Activity as context.
            String appid = call.argument("appid").toString();
            SpeechUtility.createUtility(activity, "appid" + "=" + appid);
            result.success(null);
        } else if (call.method.equals("startSpeechRecognition")) {
            // Recognition starts only when the record permission is already granted; otherwise the
            // system permission request is shown with request code 1 and nothing is started on
            // this call.
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(activity, RECORD_PERMISSIONS, 1);
            } else {  // 权限已授予
                startRecognition(result);
            }

        } else if (call.method.equals("stopSpeechRecognition")) {
            stopRecognition(result);
        } else {
            result.notImplemented();
        }
    }
}
