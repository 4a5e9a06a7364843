/*
 * Builds an image-editing screen that can stamp a watermark onto the exported bitmap when the
 * launching intent asks for one. onCreate() reads the address, name, show flag and position from
 * intent extras into fields. markBitmap() later uses those fields: it inflates a small layout
 * holding the current time and the address/name text, renders it to a bitmap through
 * IMGPreviewUtils and composites it onto the image at (mMarkX, mMarkY). The lifecycle overrides
 * wrap each super call with NBS tracing calls.
 */
package com.calsalia.app.maia.image.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.preview.util.IMGPreviewUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.text.SimpleDateFormat;
import java.util.Date;

@Route(path = "/maia_image/page/editMark")
@NBSInstrumented
public class IMGEditWaterMarkActivity extends IMGEditActivity {
    public NBSTraceUnit _nbs_trace;

    private String mMarkAddress;//水印地点
    private String mMarkName;//水印名字
    /**
     * Watermark offsets handed to the compositor; each falls back to 18 when its intent extra is
     * absent.
     */
    private Float mMarkX;
    private Float mMarkY;
    /**
     * The watermark is drawn only when this holds the string "1".
     */
    private String mShowMark;//是否展示水印

     //格式化时间
    private String formatDate(){
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is built on every call and uses the default locale and time zone, so the
        // hour field is on a 24-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date());
    }

    //水印视图
    private View initMarkView(String address,String name){
       // Inflated with a null parent, so the view stays detached and exists only to be rendered
       // into a bitmap.
       View watermarkView = getLayoutInflater().inflate(R.layout.maia_image_mark_view,null);
       TextView markTime =  watermarkView.findViewById(R.id.tv_mark_time);
       TextView markText = watermarkView.findViewById(R.id.tv_mark_text);
       markTime.setText(formatDate());
       // The time line is always filled; the second line is hidden only when both address and name
       // are empty.
       if(TextUtils.isEmpty(mMarkAddress) && TextUtils .isEmpty(mMarkName)){
           markText.setVisibility(View.GONE);
       }else {
           markText.setVisibility(View.VISIBLE);
           if(TextUtils.isEmpty(mMarkAddress)){
               markText.setText(name);
           }else if(TextUtils.isEmpty(mMarkName)){
               markText.setText(address);
           }else {
               // When both are present, the address goes on the first line and the name on the
               // second.
               markText.setText(address + "\n" + name);
           }
       }
        return watermarkView;
    }


    @Override
    public Bitmap markBitmap(Bitmap pBitmap) {
        // A null flag, or any value other than "1", falls through to the parent's marking.
        if(TextUtils.equals(mShowMark,String.valueOf(1))){
            // The timestamp is taken when the bitmap is marked, not when the screen opened.
            return IMGPreviewUtils.createBitmapWithWatermark(pBitmap,IMGPreviewUtils.getViewBitmap(initMarkView(mMarkAddress,mMarkName)),mMarkX,mMarkY);
        }
        return super.markBitmap(pBitmap);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mMarkAddress = this.getIntent().getStringExtra("image_mark_address");
        mMarkName = this.getIntent().getStringExtra("image_mark_name");
        mShowMark = this.getIntent().getStringExtra("image_show_mark");
        // getFloatExtra returns the primitive default 18, which is autoboxed into the Float field.
        mMarkX = this.getIntent().getFloatExtra("image_mark_x",18);
        mMarkY = this.getIntent().getFloatExtra("image_mark_Y",18);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation time is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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
