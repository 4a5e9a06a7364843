/*
 * Shows a bottom-anchored, non-cancelable dialog that records speech through the iFlytek
 * SpeechRecognizer and reports progress to a Callback. onCreate creates the recognizer,
 * onViewCreated wires the AudioTekView start and end gestures, and starting a recording applies
 * the cloud parameters through initSpeechParams before startListening. mRecognizerListener
 * collects the parsed text chunks and passes the joined text to onSummit on the last chunk. Errors
 * are passed to the callback and then close the dialog. When saving is enabled, one WAV file per
 * session comes from AudioFileUtils, is reused until dismiss, and the recognizer is released on
 * both dismiss and onDestroy.
 */
package com.calsalia.app.maia.ifly.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ResourceUtil;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.base.util.ToastUtils;
import com.calsalia.app.maia.ifly.R;
import com.calsalia.app.maia.ifly.util.AudioFileUtils;
import com.calsalia.app.maia.ifly.util.JsonParser;
import com.calsalia.app.maia.ifly.widget.AudioTekView;

import java.io.File;

public class AudioTekDialogFragment extends DialogFragment {

    /**
     * Every use checks for null, so the dialog still runs when no callback is set; it receives
     * start, end, cancel, error and final-text events.
     */
    private Callback mCallback;
    /**
     * Created in onCreate and set to null by releaseRecognizer, so each use checks it first.
     */
    private SpeechRecognizer mIat;
    private AudioTekView mAudioOffLineView;
    private boolean mIsSaveFile;                 //语音文件是否需要保存
    private String mTargetSaveDirectory;           //目标保存路径

    /**
     * Shared between the asr_audio_path parameter and both onAudioEnd reports, so one session
     * names a single file.
     */
    private File audioFile = null;

    /**
     * Only a failed init code is shown to the user as a toast; every code is logged.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogUtils.v("SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.show(getContext(), "初始化失败");
            }
        }
    };

    /**
     * The callback runs first, then dismiss() cancels any running session and releases the
     * recognizer.
     */
    private void onCancelClicked(View view) {
        if (mCallback != null) {
            mCallback.onCancel();
        }
        dismiss();
    }

    /**
     * Joins chunks in arrival order; for example, chunks "hello" and " world" reach onSummit as
     * "hello world".
     */
    private StringBuilder audioTextBuilder;
    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        @Override
        public void onError(SpeechError error) {
            if (mCallback != null) {
                mCallback.onError(error.getErrorCode(), error.getErrorDescription());
            }
            // DialogFragment.dismiss commits a fragment transaction, which throws once the state
            // has been saved, so dismissing is skipped in that case.
            if (!isStateSaved()) {
                dismiss();
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            if (mCallback != null) {
                // getAudioFile returns null when saving is off, so the callback can receive a null
                // file.
                mCallback.onAudioEnd(getAudioFile());
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each chunk arrives as JSON, and JsonParser turns it into plain text before it is
            // appended.
            String text = JsonParser.parseIatResult(results.getResultString());
            if (audioTextBuilder == null) {
                audioTextBuilder = new StringBuilder();
            }
            audioTextBuilder.append(text);
            // Only the chunk flagged as last delivers the text and closes the dialog.
            if (isLast) {
                // 最后的结果
                if (mCallback != null) {
                    mCallback.onSummit(audioTextBuilder.toString());
                }
                if (!isStateSaved()) {
                    dismiss();
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            LogUtils.v("返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // Only event type 20001 is logged, reading the audio_url string from its bundle.
            if(20001 == eventType){
                LogUtils.v("session id =" + obj.getString("audio_url"));
            }
        }
    };

    /**
     * Saving stays off here, so no WAV is requested and the end callbacks get null.
     * setCancelable(false) leaves the cancel button, an error or the final result as the ways to
     * close the dialog.
     */
    public static DialogFragment buildDialogFragment(Callback callback) {
        AudioTekDialogFragment fragment = new AudioTekDialogFragment();
        fragment.setCancelable(false);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * targetFilePath is used as the directory that AudioFileUtils places the saved file in.
     */
    public static DialogFragment buildDialogFragment(Callback callback, boolean isSaveFile, String targetFilePath) {
        AudioTekDialogFragment fragment = new AudioTekDialogFragment();
        fragment.setCancelable(false);
        fragment.setCallback(callback);
        fragment.setSaveFile(isSaveFile);
        fragment.setTargetSaveDirectory(targetFilePath);
        return fragment;
    }

    /**
     * Returns null while saving is off; otherwise it creates the file once and returns the same
     * file until dismiss clears it.
     */
    private File getAudioFile(){
        if (!mIsSaveFile) {
            return null;
        }
        if (audioFile == null) {
            audioFile = AudioFileUtils.getTargetSaveFile(mTargetSaveDirectory);
        }
        return audioFile;
    }

    /**
     * 参数设置
     *
     * @param param 听写引擎类型
     */
    public void initSpeechParams(String param) {
        // With no recognizer it returns at once, and the later startListening is skipped as well.
        if (mIat == null) {
            return;
        }
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", param);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // param must not be null here; only "local" adds the asset resource paths, and this
        // fragment itself only passes "cloud".
        if (param.equals("local")) {
            // 设置本地识别资源
            mIat.setParameter("asr_res_path", getResourcePath());
        }
        // 设置录音最长时间
        mIat.setParameter("speech_timeout", "60000");
        // 设置网络超时时间
        mIat.setParameter("timeout", "20000");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "6000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "6000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        // 设置采样率
        mIat.setParameter("sample_rate", "16000");
        // The timeout values above are in milliseconds: at most 60 s of recording, a 20 s network
        // timeout, and 6 s of silence before or after speech.
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");

        if (mIsSaveFile) {
            // 保存语音文件
            mIat.setParameter("audio_format", "wav");
            // getAudioFile is non-null here because mIsSaveFile is true, and the path is set
            // before startListening so the recording is written to it.
            mIat.setParameter("asr_audio_path", getAudioFile().getAbsolutePath());
        }
    }

    // 获取识别资源路径
    private String getResourcePath() {
        // Joins the common resource and the 16 kHz resource with ";", which matches the 16000
        // sample rate set above.
        StringBuffer tempBuffer = new StringBuffer();
        // 识别通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(getContext(), ResourceUtil.RESOURCE_TYPE.assets, "iat/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(getContext(), ResourceUtil.RESOURCE_TYPE.assets, "iat/sms_16k.jet"));
        return tempBuffer.toString();
    }

    /**
     * The recognizer is released before super.dismiss so that no listener callbacks reach a
     * closing fragment.
     */
    @Override
    public void dismiss() {
        // 取消识别并释放识别器
        releaseRecognizer();
        // Clearing audioFile makes the next save use a fresh file.
        audioFile = null;
        super.dismiss();
    }

    /**
     * Also covers a destroy that happens without dismiss; releaseRecognizer sets mIat to null, so
     * calling it twice does nothing the second time.
     */
    @Override
    public void onDestroy() {
        releaseRecognizer();
        super.onDestroy();
    }

    private void releaseRecognizer() {
        if (mIat != null) {
            // cancel() ends any running session before destroy() releases the engine.
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
    }

    /**
     * A new recognizer is created for each fragment instance; a null result is logged, and later
     * calls skip recognition.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(getContext(), mInitListener);
        if (mIat == null) {
            LogUtils.e("SpeechRecognizer == null | The so library needs to be imported ！！！");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.maia_audio_tek_dialog, container, false);
    }

    /**
     * The dialog window exists by onStart, so its transparent background, bottom gravity and full
     * screen width are applied here; any exception is only printed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.MaiaAudioDialogStyle);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ScreenUtils.getScreenWidth();
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAudioOffLineView = view.findViewById(R.id.apv_audio_offline);
        mAudioOffLineView.setOnAudioCallback(new AudioTekView.OnAudioCallback() {
            @Override
            public void onAudioStart() {
                if (mCallback != null) {
                    mCallback.onAudioStart();
                }
                //开始录音
                //使用在线听写引擎
                initSpeechParams("cloud");

                // The parameters are reapplied before each startListening, so each recording
                // starts from the same settings.
                if (mIat != null) {
                    mIat.startListening(mRecognizerListener);
                }
            }

            @Override
            public void onAudioEnd() {
                //语音录制结束
                //先判断是否在语音识别中，是的话，调用语音结束接口，不是直接释放
                File endFile = getAudioFile();
                // endFile is read first because dismiss() in the else branch clears audioFile.
                // While listening, stopListening ends input and the text still arrives through
                // onResult; otherwise the dialog closes at once.
                if (mIat != null && mIat.isListening()) {
                    mIat.stopListening();
                } else {
                    dismiss();
                }
                if (mCallback != null) {
                    mCallback.onAudioEnd(endFile);
                }
            }
        });

        view.findViewById(R.id.maia_audio_ifly_cancel).setOnClickListener(v-> onCancelClicked(v));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setSaveFile(boolean isSaveFile) {
        mIsSaveFile = isSaveFile;
    }

    public void setTargetSaveDirectory(String targetSaveDirectory) {
        mTargetSaveDirectory = targetSaveDirectory;
    }

    /**
     * onSummit receives the full joined text from every result chunk of the session.
     */
    public interface Callback {

        void onAudioStart();

        void onAudioEnd(File file);

        void onCancel();

        void onError(int errorCode, String errorDesc);

        void onSummit(String text);
    }
}
