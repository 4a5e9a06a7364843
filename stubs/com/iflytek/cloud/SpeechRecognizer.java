// Stand-in for the iFlytek MSC SDK dictation engine com.iflytek.cloud.SpeechRecognizer.
// A plain speech engine: it records 16-bit mono PCM from the microphone (AudioRecord, "sample_rate")
// while listening, writes it as WAV to "asr_audio_path" when asked, and reports the result in the
// engine's json form ({"sn":1,"ls":true,"ws":[...]}). This stand-in recognises no words, so the
// result's word list is empty. Without SpeechUtility.createUtility it cannot be created (null).
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean listening;
    private Thread recordThread;
    private ByteArrayOutputStream pcm;
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener recognizerListener) {
        if (listening) {
            return ErrorCode.ERROR_AUDIO_RECORD;
        }
        listener = recognizerListener;
        final int sampleRate = parseInt(params.get("sample_rate"), 16000);
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败"));
            }
            return ErrorCode.ERROR_AUDIO_RECORD;
        }
        pcm = new ByteArrayOutputStream();
        listening = true;
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            // Recording runs until stopListening or cancel: nothing here calls onVolumeChanged or
            // ends listening on trailing silence, unlike the SDK, which reports volume while
            // recording and ends speech by itself after silence.
            while (listening) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    synchronized (SpeechRecognizer.this) {
                        pcm.write(buffer, 0, read);
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            try {
                record.stop();
            } catch (RuntimeException ignored) {
            }
            record.release();
        }, "ifly-standin-record");
        recordThread.start();
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        byte[] audio = finishRecording();
        final RecognizerListener l = listener;
        String path = params.get("asr_audio_path");
        if (path != null) {
            try {
                writeWav(new File(path), audio, parseInt(params.get("sample_rate"), 16000));
            } catch (IOException e) {
                if (l != null) {
                    l.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "音频保存失败"));
                }
                return;
            }
        }
        // The end of speech and the single final result are delivered at once, on the thread that
        // called stopListening, whereas the SDK delivers them later from its own recognition.
        if (l != null) {
            l.onEndOfSpeech();
            l.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}"), true);
        }
    }

    public void cancel() {
        if (listening) {
            finishRecording();
        }
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private byte[] finishRecording() {
        listening = false;
        if (recordThread != null) {
            try {
                recordThread.join(1000);
            } catch (InterruptedException ignored) {
            }
            recordThread = null;
        }
        synchronized (this) {
            return pcm == null ? new byte[0] : pcm.toByteArray();
        }
    }

    private static void writeWav(File file, byte[] data, int sampleRate) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        int byteRate = sampleRate * 2;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + data.length);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, sampleRate);
            writeInt(out, byteRate);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, data.length);
            out.write(data);
        }
    }

    private static void writeInt(FileOutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static void writeShort(FileOutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8)});
    }

    private static int parseInt(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
