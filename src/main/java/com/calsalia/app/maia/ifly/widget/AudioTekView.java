/*
 * Shows a recording control that, once tapped, runs three frame animations and fills a circular
 * progress ring over at most 60 seconds, reporting start and end through OnAudioCallback. A click
 * on the CircleView starts or stops the run. startAudio schedules a java.util.Timer every 100 ms
 * whose task posts a Runnable through MainThreadPostUtils. That Runnable adds 100 ms to
 * mCountDownTime, feeds CircleView.setProgress and refreshes the mm:ss label on each whole second.
 * A second click or reaching 60 000 ms stops the animations and the timer and fires onAudioEnd.
 */
package com.calsalia.app.maia.ifly.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.ifly.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class AudioTekView extends LinearLayout {
    /**
     * Recording cap in milliseconds; the ticks stop once mCountDownTime reaches it.
     */
    private static final int MAX_MILLIS_IN_FUTURE = 60 * 1000;
    /**
     * Tick period in milliseconds; it is the first delay, the repeat period and the step added to
     * mCountDownTime on each tick.
     */
    private static final int INTERVAL = 100;


    private TextView mStartText, mCountDownTimeView;
    private ImageView mWaveView, mLeftView, mRightView;
    private CircleView mAudioStartView;

    // the first tick brings the elapsed time to 0
    private long mCountDownTime = -INTERVAL;

    private OnAudioCallback mCallback;

    public AudioTekView(Context context) {
        super(context);
    }

    public AudioTekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioTekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both are recreated on every startTimer call, because a cancelled Timer or TimerTask cannot
     * be scheduled again.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private AnimationDrawable leftDrawable;
    private AnimationDrawable rightDrawable;
    private AnimationDrawable waveDrawable;

    private void animationStart() {
        if (leftDrawable != null) {
            leftDrawable.start();
        }
        if (rightDrawable != null) {
            rightDrawable.start();
        }
        if (waveDrawable != null) {
            waveDrawable.start();
        }
    }

    /**
     * Stops only the animations that are running; each drawable stays null until onFinishInflate
     * assigns it.
     */
    private void animationStop() {
        if (leftDrawable != null && leftDrawable.isRunning()) {
            leftDrawable.stop();
        }
        if (rightDrawable != null && rightDrawable.isRunning()) {
            rightDrawable.stop();
        }
        if (waveDrawable != null && waveDrawable.isRunning()) {
            waveDrawable.stop();
        }
    }


    /**
     * Formats a duration as minutes and seconds, e.g. 60000 gives 01:00 and 5000 gives 00:05; the
     * 60 s cap keeps the minutes field from wrapping.
     */
    private String getTimeStr(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // elapsed time, not a wall-clock time
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /**
     * Cancels any earlier schedule first, so only one tick source runs at a time; ticks fire on
     * the Timer's own thread and are handed to MainThreadPostUtils.post rather than run there,
     * since task updates views.
     */
    private void startTimer(long delay, long period, Runnable task) {
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    MainThreadPostUtils.post(task);
                }
            };
        }
        if (mTimer != null) {
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Without this the Timer would keep posting ticks that update views of a detached widget.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
        animationStop();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mCountDownTimeView = findViewById(R.id.tv_count_down_time);

        mStartText = findViewById(R.id.tv_start_record);

        mWaveView = findViewById(R.id.av_audio_wave);
        mLeftView = findViewById(R.id.av_audio_left);
        mRightView = findViewById(R.id.av_audio_right);
        // The three images must hold AnimationDrawable drawables, otherwise these casts throw
        // ClassCastException during inflation.
        leftDrawable = (AnimationDrawable) mLeftView.getDrawable();
        rightDrawable = (AnimationDrawable) mRightView.getDrawable();
        waveDrawable = (AnimationDrawable) mWaveView.getDrawable();

        mAudioStartView = findViewById(R.id.av_audio_start);
        mAudioStartView.setProgress(0);
        mAudioStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Nothing in this class sets the label back to the start text, so after the first
                // start every later click takes the stop branch.
                if (TextUtils.equals(mStartText.getText().toString(), "点击开始")) {
                    if (mCallback != null) {
                        mCallback.onAudioStart();
                    }
                    mStartText.setText("点击完成");
                    animationStart();
                    startAudio();
                } else {
                    // Read before stopTimer nulls mTimer: if the 60 s limit already stopped the
                    // timer and fired onAudioEnd, this click does not fire it again.
                    boolean running = mTimer != null;
                    animationStop();
                    stopTimer();
                    if (running && mCallback != null) {
                        mCallback.onAudioEnd();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setOnAudioCallback(OnAudioCallback callback) {
        mCallback = callback;
    }

    /**
     * mCountDownTime is not reset here, so a later call continues from the value the previous run
     * stopped at.
     */
    public void startAudio() {
        startTimer(INTERVAL, INTERVAL, new Runnable() {
            @Override
            public void run() {
                mCountDownTime = mCountDownTime + INTERVAL;
                // At the cap the label is pinned to 01:00 and the ring to 100 instead of being
                // computed from mCountDownTime.
                if (mCountDownTime >= MAX_MILLIS_IN_FUTURE) {
                    mCountDownTimeView.setText(getTimeStr(MAX_MILLIS_IN_FUTURE));
                    mAudioStartView.setProgress(100);
                    animationStop();
                    stopTimer();
                    if (mCallback != null) {
                        mCallback.onAudioEnd();
                    }
                } else {
                    // Percent of the minute elapsed, e.g. 30000 ms gives 30000 * 100 / 60000 = 50;
                    // the label changes only on whole seconds, every 10 ticks.
                    mAudioStartView.setProgress(mCountDownTime * 100f / MAX_MILLIS_IN_FUTURE);
                    if ((mCountDownTime % 1000) == 0) {
                        mCountDownTimeView.setText(getTimeStr(mCountDownTime));
                    }
                }
            }
        });
    }

    public interface OnAudioCallback {
        void onAudioStart();

        void onAudioEnd();
    }

}
