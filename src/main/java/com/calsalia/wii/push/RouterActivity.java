/*
 * Acts as a pass-through screen for notification clicks. It reads the click payload from the
 * intent, reports the open to JPush, picks a landing url and finishes itself. handleIntent does
 * this both on creation and on a new intent. Its finally block runs on every path, even for an
 * empty or unparsable payload, so a route is always opened. The url field carries the landing page
 * from the parsing step to that finally block; the remaining lifecycle overrides only wrap super
 * calls with tracing instrumentation.
 */
package com.calsalia.wii.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.LogUtils2;
import app.push.PushManager;
import app.plugin.core.ServiceLocator;

@NBSInstrumented
public class RouterActivity extends AppCompatActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Landing url taken from the parsed message; empty or null means the home route is opened.
     */
    public String url;

    // 解析通知点击数据后跳转到落点页，没有落点页时回到首页
    public final void handleIntent(Intent intent) {
        // Intent data wins; the JMessageExtra extra is only read when there is no data or its text
        // is empty.
        String uri = null;
        try {
            if (intent.getData() != null) {
                uri = intent.getData().toString();
            }
            if (TextUtils.isEmpty(uri) && intent.getExtras() != null) {
                uri = intent.getExtras().getString("JMessageExtra");
            }

            if (TextUtils.isEmpty(uri)) {
                // Returning here still runs the finally block, so the activity opens a route and
                // finishes.
                return;
            }

            PushMessageBean pushMessageBean = JSON.parseObject(uri, PushMessageBean.class);
            if (pushMessageBean == null) {
                return;
            }

            // The message JSON sits as a string in n_extras.content, one level inside the click
            // payload, and is parsed a second time into MessageBean.
            if (pushMessageBean.n_extras != null
                    && !TextUtils.isEmpty(pushMessageBean.n_extras.content)) {
                MessageBean messageBean = JSON.parseObject(pushMessageBean.n_extras.content, MessageBean.class);
                if (messageBean != null) {
                    url = messageBean.getUrl();
                    // Only type "2" is acted on here, by unbinding the message id's alias; no
                    // alias is bound on this path.
                    if ("2".equals(messageBean.getType())) {
                        PushManager.unbindAlias(messageBean.getId());
                    }
                }
            }

            // 上报点击
            JPushInterface.reportNotificationOpened(this, pushMessageBean.msg_id, pushMessageBean.rom_type);
        } catch (Exception e) {
            // A failure anywhere above, the open report included, is only logged; the finally
            // block still navigates.
            LogUtils2.warn(e.toString());
        } finally {
            // Example: a message whose url is "x" opens "x", while a missing payload opens
            // "/home/homePage". finish() then closes this screen.
            if (TextUtils.isEmpty(url)) {
                ServiceLocator.getInstance().getRouterService().openUrl(this, "/home/homePage");
            } else {
                ServiceLocator.getInstance().getRouterService().openUrl(this, url);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the intent is handled, so the
        // measured span covers the routing work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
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
