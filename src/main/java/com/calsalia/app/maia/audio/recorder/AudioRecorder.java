/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz and saves it as a WAV file. startRecord
 * starts the platform recorder and a worker thread that buffers each read chunk in memory while
 * the recording flag is set. stopRecord stops the platform recorder, stores the completion
 * listener and clears the flag. The worker then writes a 44-byte header plus the buffered samples,
 * releases the recorder and posts the listener onto the main thread.
 */
package com.calsalia.app.maia.audio.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.calsalia.app.maia.audio.util.AudioFileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AudioRecorder {
    private static final int VALUE_SAMPLE_RATE_IN_HZ = 8000;

    private AudioRecord mAudioRecord;
    /**
     * Set on the caller's thread and polled by the worker loop; volatile so the worker sees it
     * turn false and leaves the loop.
     */
    private volatile boolean mIsRecording;
    private int mBufferSizeInBytes = AudioRecord.getMinBufferSize(VALUE_SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private OnRecordListener mRecordListener;
    private File mWavFile;

    public void setWavFile(File wavFile) {
        mWavFile = wavFile;
    }

    public void startRecord() {
        try {
            // The constructor creates the platform recorder, and stopRecord nulls the field, so a
            // later start builds a fresh one here.
            if (mAudioRecord == null) {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, VALUE_SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSizeInBytes);
            }
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mIsRecording = true;
        // The worker keeps its own reference because stopRecord nulls the field while the worker
        // may still be reading, and the worker releases this instance at the end.
        final AudioRecord audioRecord = mAudioRecord;
        if (null == mWavFile) {
            mWavFile = AudioFileUtils.getTargetSaveFile();
        }
        if (mWavFile.exists()) {
            mWavFile.delete();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream outputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    // All audio stays in memory until stop; one minute is 60 × 16000 = 960000
                    // bytes.
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[mBufferSizeInBytes];
                    while (mIsRecording) {
                        int end = audioRecord.read(buffer, 0, mBufferSizeInBytes);
                        if (end > 0) {
                            byteArrayOutputStream.write(buffer, 0, end);
                        }
                    }
                    byte[] data = byteArrayOutputStream.toByteArray();
                    outputStream = new FileOutputStream(mWavFile);
                    // The header needs the final data length, which is why writing waits until the
                    // loop ends.
                    outputStream.write(getWavHeader(data.length));
                    outputStream.write(data);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after a failure as well, so the recorder is released and the listener
                    // still receives mWavFile; callers check whether it exists.
                    audioRecord.release();
                    MainThreadPostUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mRecordListener) {
                                mRecordListener.onCompleted(mWavFile);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void stopRecord(OnRecordListener listener) {
        if (mIsRecording) {
            try {
                if (mAudioRecord != null) {
                    mAudioRecord.stop();
                    mAudioRecord = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is stored before the volatile flag is cleared, so the worker that sees
            // the flag drop also sees this listener.
            mRecordListener = listener;
            mIsRecording = false;
        } else if (listener != null) {
            listener.onCompleted(null);
        }
    }

    private AudioRecorder() {
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, VALUE_SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSizeInBytes);
    }

    /**
     * Standard 44-byte RIFF/WAVE header with little-endian numbers. ChunkSize is the data length
     * plus the 36 header bytes after that field; one second of audio is 16000 bytes, giving 16036.
     */
    private byte[] getWavHeader(long totalAudioLen) {
        long totalDataLen = totalAudioLen + 36;
        // Despite the name this is the byte rate: 8000 samples × 2 bytes × 1 channel = 16000.
        long sampleRate = VALUE_SAMPLE_RATE_IN_HZ * 2;
        return new byte[]{
                // RIFF
                (byte) 'R', (byte) 'I', (byte) 'F', (byte) 'F',
                // ChunkSize
                (byte) (totalDataLen & 0xff), (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff), (byte) ((totalDataLen >> 24) & 0xff),
                // WAVE
                (byte) 'W', (byte) 'A', (byte) 'V', (byte) 'E',
                // 'fmt ' sub-chunk
                (byte) 'f', (byte) 'm', (byte) 't', (byte) ' ',
                // Subchunk1Size
                (byte) 16, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                // FORMAT = 1
                (byte) 1, (byte) 0x00,
                // audioChannels:1
                (byte) 1, (byte) 0x00,
                // SampleRate (Hz) : 8000
                (byte) (VALUE_SAMPLE_RATE_IN_HZ & 0xFF), (byte) ((VALUE_SAMPLE_RATE_IN_HZ >> 8) & 0xFF),
                (byte) ((VALUE_SAMPLE_RATE_IN_HZ >> 16) & 0xFF), (byte) ((VALUE_SAMPLE_RATE_IN_HZ >> 24) & 0xFF),
                // ByteRate
                (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff),
                (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),
                // BlockAlign
                (byte) 2, (byte) 0x00,
                // BitsPerSample
                (byte) 16, (byte) 0x00,
                // Subchunk2ID = 'data'
                (byte) 'd', (byte) 'a', (byte) 't', (byte) 'a',
                // Subchunk2Size
                (byte) (totalAudioLen & 0xff), (byte) ((totalAudioLen >> 8) & 0xff),
                (byte) ((totalAudioLen >> 16) & 0xff), (byte) ((totalAudioLen >> 24) & 0xff)
        };
    }

    public interface OnRecordListener {
        void onCompleted(File saveFile);
    }

    public static class Builder {
        private File wavFile;

        public Builder setWavFile(File wavFile) {
            this.wavFile = wavFile;
            return this;
        }

        public AudioRecorder build() {
            AudioRecorder audioRecorder = new AudioRecorder();
            audioRecorder.setWavFile(wavFile);
            return audioRecorder;
        }
    }
}
