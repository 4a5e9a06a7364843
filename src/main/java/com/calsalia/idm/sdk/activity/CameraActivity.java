/*
 * Runs a face liveness check screen. It first waits until the accelerometer and magnetometer
 * report a steep enough pitch, or until 10 seconds pass. It then initializes FaceDetect and sends
 * front-camera preview frames to it on one background thread. FaceDetect reports progress, success
 * and failure through mDetectCallback, which updates the status text, turns result frames into
 * upright bitmaps and hands them to the Listener or to the success or fail page. A weakly held
 * Handler drives the sensor timeout, the debug frame-rate text and a deferred release that waits
 * for an in-flight frame before FaceDetect is released.
 */
package com.calsalia.idm.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.idm.FaceDetect;
import com.calsalia.idm.sdk.LfFaceSdk;
import com.calsalia.idm.sdk.R;
import com.calsalia.idm.sdk.callback.FaceDetectSimpleCallback;
import com.calsalia.idm.sdk.util.Constants;
import com.calsalia.idm.sdk.util.LogUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@NBSInstrumented
public class CameraActivity extends AppCompatActivity implements SensorEventListener {
    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Intent extra key under which start stores the Listener and onCreate reads it back.
     */
    public static final String BUNDLE_LISTENER = "listener";
    /**
     * Detection timeout, in milliseconds.
     */
    public static final int TIMEOUT_MILLION_SECOND = 15_000; //超时时间 15秒
    /**
     * Portrait frame size after the 640x480 preview is turned by 90 degrees; configView uses the
     * 640/480 ratio to size the portrait view.
     */
    public static final int ROTATED_WIDTH = 480;
    public static final int ROTATED_HEIGHT = 640;
    /**
     * Unrotated frame size passed to FaceDetect.init; it matches the 640x480 preview size
     * requested in surfaceCreated.
     */
    private static final int ORIGIN_WIDTH = 640;
    private static final int ORIGIN_HEIGHT = 480;
    /**
     * Debug text format: total frames counted since launch, then frames counted since the last
     * refresh.
     */
    private static final String FPS = "handled:%s fps:%s";
    /**
     * JPEG quality used when getBitmap compresses result frames.
     */
    private static final int QUALITY = 50;
    /**
     * Message codes handled by CameraHandler.
     */
    public static final int HANDLE_SENSOR_OUT_TIME = 1;
    public static final int HANDLE_RELEASE_WAIT_PROCESSING = 2;
    public static final int HANDLE_RELEASE_WAIT_OUT_TIME = 3;
    public static final int HANDLE_DEBUG_UPDATE_TEXT = 4;
    /**
     * Camera index opened in surfaceCreated and passed to FaceDetect.init;
     * setCameraDisplayOrientation handles it whether it faces front or back.
     */
    private static final int CAMERA_ID = 1;
    private static final int DETECT_OFFSET = 80;
    private static final String ORIENTATION_ANGLE_TIP = "请保持手机竖直";
    private static final String ORIENTATION_ANGLE_TIP_2 = "请直面手机屏幕";
    /**
     * Pitch limit in radians, the unit SensorManager.getOrientation returns; a pitch at or below
     * it starts detection.
     */
    private static final float ORIENTATION_ANGLE_THRESHOLD = -1f;
    /**
     * Value of onProcess's total argument for which the progress message is shown.
     */
    public static final int CODE_SUCCESS = 0;
    public NBSTraceUnit _nbs_trace;
    private FaceDetectSimpleCallback mDetectCallback;
    private RotateAnimation mRotateAnimation;
    private ExecutorService mExecutorService;
    /**
     * Debug count of every showImage call since launch; it is never reset.
     */
    private final AtomicInteger mImageHandled = new AtomicInteger();

    /**
     * Debug count reset to zero by refreshFpsText; with a refresh about once a second it
     * approximates frames per second.
     */
    private final AtomicInteger mFps = new AtomicInteger();

    private TextView mText;
    private TextView mTestText;
    private ImageView mTestImage;
    private RelativeLayout mPortrait;
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private Context mContext;
    private View mCircle;
    /**
     * Degrees computed by setCameraDisplayOrientation and also passed to FaceDetect.init and
     * detectYuvImage, so the detector sees the same rotation as the preview.
     */
    private int mDisplayOrientation;

    /**
     * Latest readings, overwritten by onSensorChanged and combined in updateOrientationAngles;
     * orientationAngles holds azimuth, pitch and roll.
     */
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    private SensorManager sensorManager;
    /**
     * release sets this to null after its final pass, so later code checks it for null before use.
     */
    private Handler mHandle = new CameraHandler(this);

    /**
     * Holds the activity weakly so delayed messages on the main looper don't keep a finished
     * activity alive; each case checks that the reference still points to a CameraActivity.
     */
    public static class CameraHandler extends Handler {

        public WeakReference<Activity> activity;

        public CameraHandler(Activity act) {
            activity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-sent every 10 ms by release while a frame is still being processed.
                case CameraActivity.HANDLE_RELEASE_WAIT_PROCESSING:
                    if (activity != null && activity.get() instanceof CameraActivity) {
                        ((CameraActivity) activity.get()).release();
                    }
                    break;
                // One-off 500 ms fallback: clearing processing lets release proceed even if the
                // frame has not finished.
                case HANDLE_RELEASE_WAIT_OUT_TIME:
                    if (activity != null && activity.get() instanceof CameraActivity) {
                        CameraActivity cameraActivity = (CameraActivity) activity.get();
                        cameraActivity.processing = false;
                        cameraActivity.release();
                    }
                    break;
                case HANDLE_DEBUG_UPDATE_TEXT:
                    if (activity != null && activity.get() instanceof CameraActivity) {
                        ((CameraActivity) activity.get()).updateDebugText();
                    }
                    break;
                // Fires 10 seconds after the sensors are registered and starts detection without
                // passing the orientation check.
                case HANDLE_SENSOR_OUT_TIME:
                    if (activity != null && activity.get() instanceof CameraActivity) {
                        CameraActivity cameraActivity = (CameraActivity) activity.get();
                        cameraActivity.startFaceDetect();
                        if (LfFaceSdk.getInstance().getConfiguration().isDebug()) {
                            Toast.makeText(cameraActivity,"传感器超时",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Volatile because detectFrame writes it on the executor thread while detect and release read
     * it elsewhere.
     */
    private volatile boolean processing = false;
    /**
     * Keeps FaceDetect.release from being submitted twice, since release runs from both finish and
     * onDestroy.
     */
    private boolean isRelease = false;
    /**
     * True from startFaceDetect until release; frames go to FaceDetect only while it is set.
     */
    private boolean initFaceDetect = false;
    /**
     * Last current value reported by onProcess, passed to userCancelDetect when the user closes
     * the screen.
     */
    private int mCurrentAction = 999;

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        private void onFrame(byte[] bytes, Camera camera) {
            detect(bytes, camera);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only IOException from setPreviewDisplay is caught, so a failing open or
            // setParameters propagates.
            try {
                mCamera = Camera.open(CAMERA_ID);
                // Runs before detection can start, so mDisplayOrientation is set from the real
                // camera and display rotation.
                setCameraDisplayOrientation(CameraActivity.this, CAMERA_ID, mCamera);
                mCamera.setPreviewDisplay(holder);
                // Every preview frame is routed to detect through onFrame.
                mCamera.setPreviewCallback(this::onFrame);
                Camera.Parameters p = mCamera.getParameters();
                p.setPreviewSize(640, 480);
                mCamera.setParameters(p);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mCamera != null) {
                // The preview callback is cleared before release so no frame is delivered to a
                // released camera.
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
            }
        }
    };

    /**
     * camera 摄像头数据处理
     *
     * @param bytes  bytes
     * @param camera camera
     */
    private void detect(byte[] bytes, Camera camera) {
        // Submits a frame only when detection is initialized and no frame is in flight; other
        // frames are only counted by showImage in debug mode, and the single-thread executor
        // processes frames one at a time.
        if (initFaceDetect && !processing) {
            mExecutorService.execute(() -> detectFrame(camera, bytes));
        } else {
            showImage(null);
        }
    }

    /**
     * camera 摄像头数据异步送去识别
     *
     * @param camera camera
     * @param bytes  bytes
     */
    private void detectFrame(Camera camera, byte[] bytes) {
        // processing is cleared in finally, so an exception on one frame does not stop later
        // frames from being submitted.
        processing = true;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The preview bytes are wrapped as NV21 at the camera's current preview size, 640x480
            // as set in surfaceCreated.
            YuvImage yuvImage = new YuvImage(bytes, ImageFormat.NV21, size.width, size.height, null);
            showImage(yuvImage);
            FaceDetect.detectYuvImage(yuvImage, mDisplayOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            processing = false;
        }
    }

    /**
     * 设置活体检测状态信息
     *
     * @param text String
     */
    private void setStatusText(final String text) {
        mText.setText(text);
    }

    public static void start(Context context, Listener listener) {
        // The Listener travels as a Serializable extra, which is why Listener extends
        // Serializable.
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(BUNDLE_LISTENER, listener);
        context.startActivity(intent);
    }

    private void handleFail(int code, String message) {
        // Action timings are reported first; then either FailActivity shows the message with the
        // same listener, or the callback and listener are told directly. finish then triggers
        // release.
        if (mListener != null) {
            mListener.onDetectEnd(mDetectCallback.getActionTimes());
        }
        if (LfFaceSdk.getInstance().getConfiguration().showFailPage()) {
            FailActivity.start(mContext, message, mListener);
        } else {
            mDetectCallback.notifyDetectFailed(code);
            if (mListener != null) {
                mListener.onFail();
            }
        }
        finish();
    }

    private void startFaceDetect() {
        // The flag makes the switch happen once even if both a sensor reading and the timeout
        // message arrive; sensor and timeout are cleared on every call.
        if (!initFaceDetect) {
            mDetectCallback.endDetectOrientationAction();
            initFaceDetect();
            initFaceDetect = true;
            showText("请直面手机屏幕");
        }
        unregisterSensor();
        mHandle.removeMessages(HANDLE_SENSOR_OUT_TIME);
    }

    private void updateOrientationAngles() {
        // Builds a rotation matrix from both stored readings and reads pitch in radians: a pitch
        // of -1.3 is at or below -1 and starts detection, while -0.4 shows the upright-phone tip.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        float pitch = orientationAngles[1];
        LogUtil.d(TAG, "updateOrientationAngles: " + orientationAngles[1]);
        if (pitch <= ORIENTATION_ANGLE_THRESHOLD) {
            startFaceDetect();
        } else {
            showText(ORIENTATION_ANGLE_TIP);
        }
        // Only in debug mode: each reading appends its pitch to the test text.
        if (mTestText != null) {
            String pre = mTestText.getText().toString();
            mTestText.setText(pre + "  " + pitch);
        }
    }

    private void handleCancel() {
        // Passes the last reported action to the callback, then reports timings and cancel to the
        // listener.
        mDetectCallback.userCancelDetect(mCurrentAction);
        if (mListener != null) {
            mListener.onDetectEnd(mDetectCallback.getActionTimes());
            mListener.onCancel();
        }
        finish();
    }

    private void handleSuccess(YuvImage[] images) {
        // Null entries are skipped; a null or empty array is treated as a system error with an
        // empty message.
        if (images != null && images.length != 0) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (YuvImage image : images) {
                if (image != null) {
                    bitmaps.add(getBitmap(image.getWidth(), image.getHeight(), image));
                }
            }
            if (mListener != null) {
                mListener.onDetectEnd(mDetectCallback.getActionTimes());
            }
            // With the success page, the bitmaps are stored in LfFaceSdk for SuccessActivity
            // instead of being passed through the intent.
            if (LfFaceSdk.getInstance().getConfiguration().showSuccessPage()) {
                LfFaceSdk.getInstance().setResultBitmaps(bitmaps);
                SuccessActivity.start(mContext, mListener);
            } else {
                if (mListener != null) {
                    mListener.onSuccess(bitmaps);
                }
            }
            finish();
        } else {
            handleFail(Constants.LF_SYSTEM_ERROR,"");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        mContext = this;
        mListener = (Listener) getIntent().getSerializableExtra(BUNDLE_LISTENER);
        // Routes FaceDetect results to handleFail, handleSuccess and the status text.
        mDetectCallback = new FaceDetectSimpleCallback(this) {

            @Override
            public void onFail(int level, int code, String msg) {
                handleFail(code, msg);
            }

            @Override
            public void onSuccess(YuvImage[] images) {
                handleSuccess(images);
            }

            @Override
            public void onProcess(int total, int current, int state, String msg) {
                mCurrentAction = current;
                // The message is shown only when total equals CODE_SUCCESS and state is nonzero.
                if (total == CODE_SUCCESS && state != 0)
                    showText(msg);
            }
        };

        setContentView(R.layout.lfface_activity_camera);
        // Views are looked up before configView sizes them; initOrientationSensor then starts the
        // orientation phase and its timeout.
        initView();
        configView();
        initOrientationSensor();
        initDebug();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initOrientationSensor() {
        mCurrentAction = 999;
        // Paired with endDetectOrientationAction in startFaceDetect.
        mDetectCallback.beginDetectOrientationAction();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            if (LfFaceSdk.getInstance().getConfiguration().isDebug()) {
                Toast.makeText(this, "注册加速度传感器", Toast.LENGTH_SHORT).show();
            }
        }
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            if (LfFaceSdk.getInstance().getConfiguration().isDebug()) {
                Toast.makeText(this, "注册方位传感器", Toast.LENGTH_SHORT).show();
            }
        }
        // Any earlier pending timeout is removed so only one 10-second timeout is active.
        mHandle.removeMessages(HANDLE_SENSOR_OUT_TIME);
        mHandle.sendEmptyMessageDelayed(HANDLE_SENSOR_OUT_TIME, 1000 * 10);
    }

    private void initFaceDetect() {
        // The callback is installed before init.
        FaceDetect.setCallback(mDetectCallback);
        FaceDetect.init(getAssets(), parseUid(LfFaceSdk.getInstance().getConfiguration().getUid()), CAMERA_ID, ORIGIN_WIDTH, ORIGIN_HEIGHT, mDisplayOrientation);
    }

    private static long parseUid(String uid) {
        try {
            // A uid that is not a number is passed to FaceDetect as 0.
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initDebug() {
        // Outside debug mode mTestImage and mTestText stay null, which the null checks in
        // updateOrientationAngles and updateDebugText rely on.
        if (!LfFaceSdk.getInstance().getConfiguration().isDebug()) {
            return;
        }
        mTestImage = findViewById(R.id.test_image);
        mTestImage.setVisibility(View.VISIBLE);
        mTestText = findViewById(R.id.test_text);
        mTestText.setVisibility(View.VISIBLE);
    }


    private void initView() {
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(this::onCloseClick);
        mText = findViewById(R.id.text);
        mPortrait = findViewById(R.id.portrait);
        mSurfaceView = findViewById(R.id.surface_view);
        mCircle = findViewById(R.id.circle);
    }

    private void configView() {
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);
        int screenWidth = p.x;
        if (screenWidth > 0) {
            // Sizes scale from a 375-unit-wide reference: a 1080 px screen gives width
            // 210*1080/375 = 604, height 604*640/480 = 805, and the circle is 604 plus 20 dp on
            // each side.
            int portraitWidth = 210 * screenWidth / 375;
            ViewGroup.LayoutParams portraitLayoutParams = mPortrait.getLayoutParams();
            int portraitHeight = portraitWidth * ROTATED_HEIGHT / ROTATED_WIDTH;
            portraitLayoutParams.height = portraitHeight;
            mPortrait.setLayoutParams(portraitLayoutParams);
            ViewGroup.LayoutParams layoutParams = mCircle.getLayoutParams();
            layoutParams.height = portraitWidth + dpToPxInt(this, 20);
            layoutParams.width = portraitWidth + dpToPxInt(this, 20);
            mCircle.setLayoutParams(layoutParams);
            mCircle.setBackgroundResource(R.drawable.lfface_loading);
            mRotateAnimation = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // One turn every 12 seconds, repeating without end.
            mRotateAnimation.setDuration(12000);
            LinearInterpolator lir = new LinearInterpolator();
            mRotateAnimation.setInterpolator(lir);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mCircle.setAnimation(mRotateAnimation);
            mRotateAnimation.start();
        }
        // The surface callback opens the camera, and the executor is created here so detect can
        // submit frames.
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Back is ignored; leaving goes through the close button, which reports a cancel.
     */
    @Override
    public void onBackPressed() {

    }

    private void onCloseClick(View v) {
        handleCancel();
    }

    public int dpToPxInt(Context context, float dp) {
        // Rounds to the nearest pixel: 20 dp at density 2.75 gives 55 + 0.5 = 55.5, cast to 55.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void release() {
        // Release happens in two phases: it waits while a frame is being processed, then releases
        // FaceDetect once and drops the handler.
        LogUtil.e(TAG, "release:" + isRelease);
        unregisterSensor();
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
            mRotateAnimation = null;
        }
        initFaceDetect = false;
        // While a frame is in flight, release retries in 10 ms, arms the 500 ms fallback once, and
        // returns so FaceDetect is not released during a detect call.
        if (mHandle != null && processing) {
            mHandle.sendEmptyMessageDelayed(HANDLE_RELEASE_WAIT_PROCESSING, 10);
            LogUtil.e(TAG, "release send 10 handle return");
            if (!mHandle.hasMessages(HANDLE_RELEASE_WAIT_OUT_TIME)) {
                LogUtil.e(TAG, "release send 500 handle return");
                mHandle.sendEmptyMessageDelayed(HANDLE_RELEASE_WAIT_OUT_TIME, 500);
            }
            return;
        }
        if (!isRelease) {
            isRelease = true;
            // Runs on the same single-thread executor, so it follows any already queued
            // detectFrame task.
            mExecutorService.execute(FaceDetect::release);
            LogUtil.d(TAG, "release FaceDetect");
        }
        if (mHandle != null) {
            // Drops all pending messages and the handler; later calls skip both handler branches,
            // and showImage stops scheduling updates.
            mHandle.removeCallbacksAndMessages(null);
            mHandle = null;
        }
    }

    private void unregisterSensor(){
        if (sensorManager != null) {
            // Nulling the manager makes repeat calls do nothing.
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    private Bitmap getBitmap(int width, int height, YuvImage yuvImage) {
        // The whole frame is compressed to JPEG at QUALITY and decoded back to a Bitmap, then
        // rotated.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), QUALITY, outputStream);
        byte[] data = outputStream.toByteArray();
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotateBitmap(bitmap);
    }

    /**
     * 旋转图片显示效果
     *
     * @param bitmap 要旋转的图片
     * @return 旋转后的图片
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Rotating by 270 and then mirroring horizontally turns a 640x480 frame into a 480x640
        // portrait image.
        matrix.postRotate(270);
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 摄像头角度矫正
     *
     * @param activity 当前页面
     * @param cameraId 摄像头ID
     * @param camera   摄像头
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        // Example: a front camera with sensor orientation 270 and display rotation 0 gives
        // (270+0)%360 = 270, then (360-270)%360 = 90; a back camera at 90 with rotation 0 gives
        // 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        mDisplayOrientation = result;
    }

    private Listener mListener;

    // #region debug mode
    private void showImage(YuvImage image) {
        // Counts each frame and schedules at most one text refresh a second, since no new message
        // is sent while one is pending.
        if (!LfFaceSdk.getInstance().getConfiguration().isDebug()) {
            return;
        }
        mImageHandled.getAndIncrement();
        mFps.getAndIncrement();
        if (mHandle != null) {
            if (!mHandle.hasMessages(HANDLE_DEBUG_UPDATE_TEXT)) {
                mHandle.sendEmptyMessageDelayed(HANDLE_DEBUG_UPDATE_TEXT, 1_000L); // 1秒后更新文字
            }
        }
    }

    public void updateDebugText() {
        if (mTestText != null) {
            // Posted through the view so the text changes on the UI thread.
            mTestText.post(this::refreshFpsText);
        }
    }

    private void refreshFpsText() {
        mTestText.setText(String.format(FPS, mImageHandled, mFps));
        // Resetting only mFps keeps the first number cumulative and the second per interval.
        mFps.getAndSet(0);
    }

    // #endregion

    @Override
    public void finish() {
        super.finish();
        // onDestroy calls release again; isRelease keeps FaceDetect.release from being submitted a
        // second time.
        release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();

    }

    /**
     * 给状态栏显示的信息排队
     *
     * @param string status bar需要显示的字符
     */
    private void showText(String string) {
        mText.post(() -> setStatusText(string));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only the first three values, the x, y and z axes, are kept.
            System.arraycopy(event.values, 0, accelerometerReading, 0, accelerometerReading.length);
        }
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerReading, 0, magnetometerReading.length);
        }
        // Recomputed on every event from either sensor, using the latest stored values of both.
        updateOrientationAngles();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 以下是activity生命周期方法
    @Override
    public void onRestart() {
        // These lifecycle overrides only wrap the superclass calls with tracing instrumentation
        // hooks.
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

    /**
     * Must be Serializable because it is passed through Intent extras to CameraActivity and
     * FailActivity.
     */
    public interface Listener extends Serializable {

        /**
         * 成功
         *
         * @param bitmaps 检测结果图片
         */
        void onSuccess(List<Bitmap> bitmaps);

        /**
         * 失败
         */
        void onFail();

        /**
         * 取消操作Cancel
         */
        void onCancel();

        /**
         * 活体检测结束统计
         *
         * @param actionTimes 调用每个action花费时长
         */
        void onDetectEnd(ArrayMap<Integer, Long> actionTimes);
    }
}
