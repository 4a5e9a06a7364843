/*
 * Shows a failure message passed in by start. The close button reports a cancel to the Listener
 * passed from CameraActivity, and the retry button asks LfFaceSdk to restart verification; both
 * then finish this screen.
 */
package com.calsalia.idm.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.idm.sdk.LfFaceSdk;
import com.calsalia.idm.sdk.R;
import com.calsalia.idm.sdk.util.FastClickUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FailActivity extends AppCompatActivity {
    private static final String BUNDLE_KEY_MESSAGE = "message";
    /**
     * Same key string as CameraActivity.BUNDLE_LISTENER, so both screens store the listener under
     * one name.
     */
    private static final String BUNDLE_LISTENER = "listener";
    public NBSTraceUnit _nbs_trace;
    private TextView mText;
    private ImageView mClose;
    private TextView mAgain;
    private CameraActivity.Listener mListener;

    private void onCloseClick(View view) {
        // The listener may be null if none was passed, so the cancel is reported only when one
        // exists.
        if (mListener != null) {
            mListener.onCancel();
        }
        finish();
    }
    private void onAgainClick(View view) {
        // Taps that FastClickUtil flags as a fast double click are ignored, so a burst of taps
        // starts only one new verification.
        if (!FastClickUtil.isFastDoubleClick()) {
            LfFaceSdk.getInstance().restartVerify(this);
            finish();
        }
    }

    public static void start(Context context, String message, CameraActivity.Listener listener) {
        Intent intent = new Intent(context, FailActivity.class);
        intent.putExtra(BUNDLE_KEY_MESSAGE, message);
        intent.putExtra(BUNDLE_LISTENER, listener);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lfface_activity_fail);
        // Read back from the Serializable extra written by start.
        mListener = (CameraActivity.Listener) getIntent().getSerializableExtra(BUNDLE_LISTENER);
        mClose = findViewById(R.id.close);
        mClose.setOnClickListener(this::onCloseClick);
        mText = findViewById(R.id.text);
        mText.setText(getIntent().getStringExtra(BUNDLE_KEY_MESSAGE));
        mAgain = findViewById(R.id.again);
        mAgain.setOnClickListener(this::onAgainClick);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Back is ignored, so the user leaves through close or retry.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 以下是activity生命周期方法
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
