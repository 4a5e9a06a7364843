/*
 * Shows the about screen with the installed version, a latest-version indicator, and actions for
 * log-off, the privacy page and the confidentiality page. initData fills the static views,
 * subscribes to the view model's version LiveData and then asks it to load the app config. Each
 * delivered bean goes through updateVersionView, which decides with needsUpgrade and stores the
 * result in needUpgrade for the upgrade click handler. Clicks are wired by the companion
 * view-binding class, and the lifecycle overrides wrap each base call in tracing hooks.
 */
package com.calsalia.wii.user.activity;

import android.content.Context;
import app.ui.ids.IdRes;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.lib_view.CommonDialog;
import com.calsalia.wii.user.bean.AppConfigVersionBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.AppUtil;
import app.common.util.LogUtils2;
import app.plugin.core.ServiceLocator;
import app.ui.ids.DrawableRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.ResIds;
import app.ui.ids.StringRes;
import app.user.viewmodel.AppConfigViewModel;

/**
 * 关于我们
 */
@NBSInstrumented
public class AboutUsActivity extends BaseActivity<AppConfigViewModel> {
    @BindView(IdRes.tvTitle)
    public TextView tvTitle;
    @BindView(IdRes.titleLine)
    public View titleLine;
    @BindView(IdRes.tvCurVersion)
    public TextView tvCurVersion;
    @BindView(IdRes.tvLatestVersion)
    public TextView tvLatestVersion;
    @BindView(IdRes.layoutLogo)
    public View layoutLogo;
    @BindView(IdRes.rlBottom)
    public RelativeLayout rlBottom;

    /**
     * Filled in initData from the installed version name and used there only for the version
     * label.
     */
    public String currentVersion;//当前版本
    /**
     * Rewritten by updateVersionView each time a config bean arrives; stays false until then, so
     * upgrade does nothing before the first response.
     */
    public boolean needUpgrade = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_about_us;
    }

    @Override
    public Class<AppConfigViewModel> getViewModelClass() {
        return AppConfigViewModel.class;
    }

    @Override
    public void initData() {
        super.initData();
        showDefaultToast();
        tvTitle.setText(StringRes.about_us_title);
        titleLine.setVisibility(View.GONE);
        currentVersion = AppUtil.getVersionName(this);
        // The label is the label string, a space, the version name, then the version code in
        // parentheses; for example, name 2.1.0 and code 210 give "... 2.1.0(210)".
        tvCurVersion.setText(getString(StringRes.current_version_label) + " " + currentVersion + "(" + AppUtil.getVersionCode(this) + ")");
        // The observer is registered before loadAppConfig, so the loaded bean is routed to
        // updateVersionView.
        viewModel.getVersionLiveData().observe(this, bean -> updateVersionView(bean));
        viewModel.loadAppConfig();
        rlBottom.setVisibility(View.VISIBLE);
        layoutLogo.setBackgroundResource(DrawableRes.ic_logo_background);
    }

    @OnClick
    public void onBackClick() {
        finish();
    }

    @OnClick
    public void onLogOffClick() {
        // Log-off goes through a confirmation dialog, and logOff runs only from its positive
        // button.
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
        dialogBuilder.setMessage(StringRes.log_off_message);
        dialogBuilder.setPositiveListener(this::logOff);
        dialogBuilder.show();
    }

    @OnClick
    public void onPrivacyPolicyClick() {
        // The page is chosen by comparing the running package name with a fixed id, so different
        // builds of the app open different privacy pages.
        ServiceLocator.getInstance()
                .getRouterService()
                .openUrl(this, "com.example.app.in".equals(getPackageName()) ? "https://docs.example/app/privacy-policy.html" : "https://docs.example/app/privacy-policy-2.html");
    }

    /**
     * 保密协议
     */
    @OnClick
    public void onSecrecyPolicyClick() {
        ServiceLocator.getInstance()
                .getRouterService()
                .openUrl(this, "https://docs.example/app/confidentiality.html");
    }

    /**
     * The signature matches the dialog's positive listener, and the clicked view is ignored.
     */
    private void logOff(View v) {
        viewModel.logout();
    }

    /**
     * 校验更新
     */
    public final boolean needsUpgrade(Context context, AppConfigVersionBean versionBean) {
        // Returns false when the context or bean is null, or when the bean has no latest version
        // name. Version names are compared first, and a positive compareVersion result marks an
        // upgrade; version codes are compared only when the names are equal.
        boolean needsUpdate = false;
        if (context != null && versionBean != null) {
            //最新的版本名称
            final String latestVersionName = versionBean.getAndroidLatestVersion();
            if (latestVersionName == null) {
                return false;
            }
            //当前版本
            final String currentVersionName = AppUtil.getVersionName(context);
            final int versionNameCompareResult = AppUtil.compareVersion(latestVersionName, currentVersionName);
            if (versionNameCompareResult > 0) {
                needsUpdate = true;
            } else if (versionNameCompareResult < 0) {
                needsUpdate = false;
            } else {
                //versionName相等,比较versionCode
                //最新的版本号
                long latestVersionCode = 0;
                try {
                    // The server's code arrives as a string. If it is missing or not a number, the
                    // parse fails and the value stays 0, so no upgrade is reported unless the
                    // installed code is below 0.
                    latestVersionCode = Long.parseLong(versionBean.getAndroidLatestVersionCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //当前版本号
                final int currentVersionCode = AppUtil.getVersionCode(context);
                // For example, with both names at 2.1.0, a server code of "215" and an installed
                // code of 210, the check 210 < 215 reports an upgrade.
                needsUpdate = currentVersionCode < latestVersionCode;

            }
        }
        return needsUpdate;
    }

    public final void updateVersionView(AppConfigVersionBean versionBean) {
        // The result is kept in the field so the upgrade click handler acts on the same decision.
        needUpgrade = needsUpgrade(this, versionBean);
        LogUtils2.info("getAppConfig needUpgrade : " + needUpgrade);
        if (needUpgrade) {
            tvLatestVersion.setText(StringRes.new_version_available);
            tvLatestVersion.setTextColor(ContextCompat.getColor(this, ResIds.appPrimary));
        } else {
            tvLatestVersion.setText(StringRes.latest_version);
            tvLatestVersion.setTextColor(ContextCompat.getColor(this, ResIds.appGreen));
        }
    }

    @OnClick
    public void upgrade() {
        // Acts only after a config response has set needUpgrade to true.
        if (needUpgrade) {
            ServiceLocator.getInstance().getShellService().setDebug(true);
        }
    }

    /** instrumentation code */
    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class setup falls inside the measured
        // span; the end hook follows the base call.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor under the class name, before the base
        // call in each case.
        NBSApplicationStateMonitor.getInstance().activityStarted(AboutUsActivity.this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        // Restart and resume use begin and end hooks around the base call, bracketing it the same
        // way onCreate does.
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
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AboutUsActivity.this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
