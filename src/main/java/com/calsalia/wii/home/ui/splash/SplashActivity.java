/*
 * Launch screen that waits for privacy consent before opening the home page. initData shows a
 * toast, then checks the stored "showPrivacyPolicy" flag. If the flag is set, navigation is
 * scheduled at once. Otherwise a dialog that cannot be cancelled shows the policy text with
 * clickable links that open WebActivity. Agree saves the flag, initializes the shell service and
 * schedules navigation, while exit just finishes. scheduleNavigation routes to the home page after
 * a delay, and the activity finishes when that route arrives. onDestroy drops any pending
 * navigation, and the lifecycle overrides wrap their super calls with tracing hooks.
 */
package com.calsalia.wii.home.ui.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.base.service.IShellService;
import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.home.ui.web.WebActivity;
import com.calsalia.wii.lib_view.CommonDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.SpUtils;
import app.res3.ColorRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringRes;
import app.login.viewmodel.LoginViewModel;
import io.reactivex.disposables.Disposable;

/**
 * splash页
 *
 */
@Route(path = "/home/welcome")
@NBSInstrumented
public class SplashActivity extends BaseActivity<LoginViewModel> {
    @BindView(IdRes.SPLASH_IMAGE)
    public ImageView ivSplash;

    public Disposable disposable;

    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread.
     */
    private final Handler navigationHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return LayoutRes.SPLASH;
    }

    @Override
    public void initData() {
        showDefaultToast();
        showPrivacyDialog();
    }

    @Override
    public Class<LoginViewModel> getViewModelClass() {
        return LoginViewModel.class;
    }

    /**
     * Type 2 opens the confidentiality agreement page, and any other value opens the privacy
     * policy page, both in WebActivity.
     */
    public final ClickableSpan createPolicySpan(final int type) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tracing enter and exit calls bracket the whole click handling.
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                //保密协议
                if (2 == type) {
                    intent.putExtra("url", "https://policy.example/terms/confidentiality.html");
                } else {
                    //隐私政策
                    intent.putExtra("url", "https://policy.example/terms/privacy-policy.html");
                }
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the link color, with no underline and no shadow.
                ds.setColor(getResources().getColor(ColorRes.LINK_COLOR));
                ds.setUnderlineText(false); // 去除下划线
                ds.clearShadowLayer();
            }
        };
    }

    /**
     * The splash finishes only in onArrival. If the route is lost or interrupted, the splash stays
     * open.
     */
    public final void navigateToHome() {
        final Postcard postcard = ARouter.getInstance().build("/home/homePage");
        postcard.navigation(this, new NavigationCallback() {

            @Override
            public void onFound(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
            }

            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }

            @Override
            public void onInterrupt(Postcard postcard) {
            }
        });
    }

    /**
     * Navigation waits 500 ms, while the token refresh and login observation start at once, during
     * that delay.
     */
    public final void scheduleNavigation() {
        navigationHandler.postDelayed(() -> {
            navigateToHome();
        }, 500);
        viewModel.refreshOssToken();
        viewModel.observeLogin();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message, so a destroyed splash never
        // navigates.
        navigationHandler.removeCallbacksAndMessages(null);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    public final void showPrivacyDialog() {
        // The default false means the dialog appears on first launch. After the user agrees, the
        // flag stays true.
        boolean isShow = SpUtils.getBoolean("showPrivacyPolicy", false);
        if (isShow) {
            scheduleNavigation();
            return;
        }

        View root = View.inflate(this, LayoutRes.PRIVACY_DIALOG, null);
        String text = getResources().getString(StringRes.PRIVACY_CONTENT);
        SpannableString span = new SpannableString(text);
        // The spans have fixed lengths: 6 characters from the first "《" and 8 from the last. The
        // string resource must keep those lengths. If the text has only one "《", both spans start
        // at the same place.
        span.setSpan(createPolicySpan(1), text.indexOf("《"),
                text.indexOf("《") + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(createPolicySpan(2), text.lastIndexOf("《"),
                text.lastIndexOf("《") + 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tv = root.findViewById(IdRes.PRIVACY_TEXT);
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored background from showing when a link is tapped.
        tv.setHighlightColor(Color.TRANSPARENT);

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentView(root);
        // The dialog cannot be cancelled, so only the two buttons close it.
        builder.setCancelable(false);
        final CommonDialog dialog = builder.show();
        root.findViewById(IdRes.BUTTON_EXIT).setOnClickListener(v -> onExitClick(dialog, v));
        root.findViewById(IdRes.BUTTON_AGREE).setOnClickListener(v -> onAgreeClick(dialog, v));
    }

    /**
     * Leaves without saving the flag, so the next launch asks again.
     */
    private void onExitClick(CommonDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Saves consent before initializing the shell service and navigating.
     */
    private void onAgreeClick(CommonDialog dialog, View view) {
        SpUtils.putBoolean("showPrivacyPolicy", true);
        dialog.dismiss();
        RouteProvider.getInstance().getService(IShellService.class).initShell(getApplication());
        scheduleNavigation();
    }

    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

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


}
