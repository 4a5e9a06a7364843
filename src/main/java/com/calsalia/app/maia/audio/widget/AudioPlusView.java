/*
 * Drives a one-minute recording panel: clicking the start view fires onAudioStart and starts a 100
 * ms java.util.Timer whose ticks, handed to MainThreadPostUtils.post, advance mCountDownTime and
 * update the circular progress, the seconds label and the submit button. The timer stops on
 * cancel, on submit, on detach, or when 60 seconds are reached, which also fires onAudioEnd.
 * mTimer and mTimerTask are shared state that only startTimer creates and only stopTimer clears,
 * so each start replaces any running countdown.
 */
package com.calsalia.app.maia.audio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.audio.R;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetTextI18n")
@NBSInstrumented
public class AudioPlusView extends LinearLayout {

    private AudioView mAudioStartView;
    private ImageView mAudioLogoView, mCancelView, mSummitView;
    private TextView mCountDownTimeView;
    /**
     * Starts at -100 so the first tick, 100 ms in, brings it to exactly 0; startAudio resets it to
     * this value.
     */
    private long mCountDownTime = -100L; //ms
    private static final int INTERVAL = 100; //ms
    private static final int MAX_MILLIS_IN_FUTURE = 60000; //ms
    private OnAudioCallback mCallback;
    private Timer mTimer;
    private TimerTask mTimerTask;

    public AudioPlusView(Context context) {
        super(context);
    }

    public AudioPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls stopTimer first because a cancelled Timer cannot schedule again and a TimerTask cannot
     * be scheduled twice; both fields are then null, so a fresh Timer and task are always built
     * here.
     */
    private void startTimer(long delay, long period, Runnable runnable) {
        stopTimer();
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (null == mTimerTask) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs its tasks on its own background thread, so the runnable, which
                    // changes views, is passed to MainThreadPostUtils.post instead of being run
                    // here.
                    MainThreadPostUtils.post(runnable);
                }
            };
        }
        if (null != mTimer) {
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    private void stopTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once the view leaves its window so no further runnables are posted.
        stopTimer();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mAudioLogoView = findViewById(R.id.av_audio_logo);
        mAudioLogoView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_audio_deflaut));

        mCountDownTimeView = findViewById(R.id.tv_count_down_time);
        mCountDownTimeView.setText("录音");

        mCancelView = findViewById(R.id.iv_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                stopTimer();
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mSummitView = findViewById(R.id.iv_summit);
        // Stays hidden until the first timer tick makes the submit button visible.
        mSummitView.setVisibility(View.INVISIBLE);
        mSummitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                stopTimer();
                if (mCallback != null) {
                    mCallback.onSummit();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mAudioStartView = findViewById(R.id.av_audio_start);
        mAudioStartView.setProgress(0f);
        mAudioStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mCallback != null) {
                    mCallback.onAudioStart();
                }
                // onAudioStart runs before the countdown begins; clicking again restarts the count
                // from -100 with a new timer.
                startAudio();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setOnAudioCallback(OnAudioCallback callback) {
        mCallback = callback;
    }

    public void startAudio() {
        mCountDownTime = -100L;
        startTimer(INTERVAL, INTERVAL, new Runnable() {
            @Override
            public void run() {
                // With INTERVAL 100 the count goes 0, 100, 200 ms and so on, reaching
                // MAX_MILLIS_IN_FUTURE on the 601st tick.
                mCountDownTime += INTERVAL;
                if (mCountDownTime == 0) {
                    //显示提交按钮
                    mSummitView.setVisibility(View.VISIBLE);
                    mAudioLogoView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_audio));
                }
                // At 60000 ms the label shows 60" and the ring is full; the timer is stopped
                // before onAudioEnd is called.
                if (mCountDownTime >= MAX_MILLIS_IN_FUTURE) {
                    mCountDownTimeView.setText(MAX_MILLIS_IN_FUTURE / 1000 + "\"");
                    mAudioStartView.setProgress(100f);
                    //不再录音
                    stopTimer();
                    if (mCallback != null) {
                        mCallback.onAudioEnd();
                    }
                } else {
                    // Progress is a percentage of the minute, for example 30000 ms gives 30000 *
                    // 100 / 60000 = 50; the label changes only on whole seconds, so 1500 ms leaves
                    // it showing 1".
                    mAudioStartView.setProgress(mCountDownTime * 100f / MAX_MILLIS_IN_FUTURE);
                    if (mCountDownTime % 1000 == 0) {
                        mCountDownTimeView.setText(mCountDownTime / 1000 + "\"");
                    }
                }
            }
        });
    }

    public interface OnAudioCallback {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 录音开始
         */
        void onAudioStart();

        /**
         * 录音结束
         */
        void onAudioEnd();

        /**
         * 提交
         */
        void onSummit();
    }
}
