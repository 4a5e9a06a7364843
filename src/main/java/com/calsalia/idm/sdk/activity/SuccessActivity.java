/*
 * Shows a success screen with a three-second countdown, then hands the result images held by
 * LfFaceSdk to the listener passed in through start and closes. The countdown timer, the close
 * icon and the back text all end in close, which calls the listener and finishes the activity. The
 * back key does nothing, so the screen cannot be left without the listener receiving a result. The
 * remaining lifecycle overrides wrap the framework calls with NBS tracing hooks.
 */
package com.calsalia.idm.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.idm.sdk.LfFaceSdk;
import com.calsalia.idm.sdk.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SuccessActivity extends AppCompatActivity {

    public static final int COUNT_DOWN_MAX = 3;
    public static final int INTERVAL = 1000;

    public NBSTraceUnit _nbs_trace;

    private CameraActivity.Listener mListener;

    /**
     * Number shown on the next tick; it starts equal to COUNT_DOWN_MAX and goes down by one per
     * tick.
     */
    private int mCountDown = COUNT_DOWN_MAX;

    private ImageView mClose;
    private TextView mTime;
    private TextView mBack;

    /**
     * Runs for COUNT_DOWN_MAX * 1000 = 3000 ms with a tick every INTERVAL ms; it writes to mTime,
     * so it may only be started after onCreate has looked that view up.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(COUNT_DOWN_MAX * 1000, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the value before decrementing, so the first tick repeats the 3 already set in
            // onCreate and later ticks show 2, then 1.
            mTime.setText(String.valueOf(mCountDown));
            mCountDown--;
        }

        @Override
        public void onFinish() {
            close();
        }
    };

    private final View.OnClickListener mCloseOnClickListener = this::onCloseClick;

    private void onCloseClick(View view) {
        close();
    }

    private void close() {
        // The listener gets the images LfFaceSdk holds at this moment, so the result is read when
        // the screen closes, not when it opens.
        mListener.onSuccess(LfFaceSdk.getInstance().getResultBitmaps());
        finish();
    }

    public static void start(Context context, CameraActivity.Listener listener) {
        Intent intent = new Intent(context, SuccessActivity.class);
        // The listener travels as an Intent extra, so it must be serializable; onCreate reads it
        // back under the same "listener" key.
        intent.putExtra("listener", listener);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lfface_activity_success);

        Intent intent = getIntent();
        mListener = (CameraActivity.Listener) intent.getSerializableExtra("listener");

        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(mCloseOnClickListener);

        mTime = findViewById(R.id.time);
        mTime.setText(String.valueOf(COUNT_DOWN_MAX));

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(mCloseOnClickListener);

        // Started last, once mTime and mListener are set, since the timer callbacks use both.
        mCountDownTimer.start();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here keeps a pending onFinish from calling close after the activity is
        // destroyed.
        mCountDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        //不允许后退
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
