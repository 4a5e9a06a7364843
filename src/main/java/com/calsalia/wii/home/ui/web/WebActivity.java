/*
 * Shows one web page in a full-screen FrameLayout built in code, loading the intent's "url" extra
 * through AgentWeb with its progress indicator turned off. The pause, resume and destroy callbacks
 * are forwarded to AgentWeb's web lifecycle, so the page follows the activity's state.
 */
package com.calsalia.wii.home.ui.web;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;

/**
 * 网页页面：打开 intent 里 "url" 所指的页面（隐私政策、保密协议等）。
 */
public class WebActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the lifecycle callbacks below depend on it being non-null.
     */
    public AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
