/*
 * Runs the phone-number login screen on top of LoginPresenter. Text watchers from the binding
 * class copy the phone and code into fields and toggle the login button. The click handlers
 * validate those fields and call the presenter to send a code or log in, and the presenter reports
 * back through the LoadingView callbacks for progress, the resend countdown and the login result.
 * A successful login routes to the home page and finishes this activity once it arrives, and a
 * second back press within three seconds closes every activity.
 */
package com.calsalia.wii.user.activity;

import android.os.Bundle;
import app.ui.ids.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.core.arc.BaseMVPActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhpan.bannerview.BannerViewPager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

import app.mvp.PresenterBinding;
import app.common.util.ActivityStack;
import app.common.util.AnalyticsUtils;
import app.common.util.ScreenUtils2;
import app.common.util.ToastUtil;
import app.plugin.core.ServiceLocator;
import app.util.NotificationReminder;
import app.ui.ids.LayoutRes;
import app.ui.ids.ResIds;
import app.ui.ids.StringRes;
import app.ui.grid.ItemAdapter;
import app.ui.page.LoadingView;
import app.ui.keyboard.KeyboardWatcher;
import app.login.LoginPresenter;
import app.ui.transform.FadePageTransformer;
import lib.extra.helper.ExitHelper;

@PresenterBinding(LoginPresenter.class)
@Route(path = "/user/login")
@NBSInstrumented
public class LoginActivity extends BaseMVPActivity<LoginPresenter> implements LoadingView {

    @BindView(IdRes.tvHello)
    public TextView tvHello;
    @BindView(IdRes.tvWelcome)
    public TextView tvWelcome;
    @BindView(IdRes.btnLogin)
    public Button btnLogin;
    @BindView(IdRes.etInputPhone)
    public EditText etInputPhone;
    @BindView(IdRes.etInputCode)
    public EditText etInputCode;
    @BindView(IdRes.tvGetVerificationCode)
    public TextView tvGetVerificationCode;
    @BindView(IdRes.ivDelete)
    public ImageView ivDelete;
    @BindView(IdRes.bannerViewPager)
    public BannerViewPager<Integer, ItemAdapter.ItemHolder> bannerViewPager;

    /**
     * Raw, untrimmed text copied by the text watchers; it stays null until the first edit.
     */
    public String phone;
    public String verificationCode;
    /**
     * Starts at 0, so the first back press always comes far more than three seconds later and only
     * shows the hint.
     */
    public long lastBackPressTime = 0;

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        showSnackbarOnView(0, null);
        NotificationReminder.showIfNeeded(this);
        setupBanner();
        setupTextColors();
    }

    /**
     * 初始化轮播图
     */
    public final void setupBanner() {
        // Nothing is set up when the list is null, and the pager is then never created.
        List<Integer> bannerList = ServiceLocator.getInstance()
                .getShellService()
                .getPermissionCodes();
        if (bannerList == null) {
            return;
        }
        ItemAdapter adapter = new ItemAdapter();
        int screenWidth = ScreenUtils2.getScreenWidth(LoginActivity.this);
        ViewGroup.LayoutParams params = bannerViewPager.getLayoutParams();
        // The height keeps a 283:375 ratio to the screen width; multiplying before dividing avoids
        // integer truncation, so a width of 1080 gives 305640 / 375 = 815 pixels.
        params.height = screenWidth * 283 / 375;
        // Pages wrap from the last back to the first, auto-advance every 3500 ms and animate each
        // scroll over 1600 ms.
        bannerViewPager.setCanLoop(true);
        bannerViewPager.setScrollDuration(1600);
        bannerViewPager.setLifecycleRegistry(getLifecycle()); //  添加自主管理lifecycle生命周期
        bannerViewPager.setPageMargin(0);
        bannerViewPager.setInterval(3500);
        bannerViewPager.setAdapter(adapter);
        bannerViewPager.setPageTransformer(new FadePageTransformer());
        // create comes after all the setters, and refreshData then supplies the pages.
        bannerViewPager.create();
        bannerViewPager.refreshData(bannerList);
    }

    /**
     * 设置字体颜色
     */
    public final void setupTextColors() {
        int color;
        // Builds whose package name matches the id in isPubApp use the primary color for both
        // greeting lines; all other builds use the greeting color.
        if (isPubApp()) {
            color = ContextCompat.getColor(this, ResIds.appPrimary);
        } else {
            color = ContextCompat.getColor(this, ResIds.appGreetingText);
        }

        tvHello.setTextColor(color);
        tvWelcome.setTextColor(color);
    }

    public final boolean isPubApp() {
        return "com.example.app.pub".equals(getPackageName());
    }

    @OnClick
    public void onLoginClick() {
        // The trimmed phone must be exactly 11 characters; for example, " 12345678901 " passes,
        // while a 10-digit entry shows the invalid-phone toast.
        final String phone = this.phone == null ? null : this.phone.trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast(getString(StringRes.phone_invalid));
            return;
        }
        final String verificationCode = this.verificationCode == null ? null : this.verificationCode.trim();
        // A code made only of spaces enables the button, because updateLoginButton checks
        // untrimmed text, but it is rejected here.
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.showToast(getString(StringRes.input_code_hint));
            return;
        }
        getPresenter().loginByVerifyCode(phone, verificationCode);
    }


    @OnClick
    public void onDeleteClick() {
        etInputPhone.setText("");
    }

    @OnClick
    public void onGetVerificationCodeClick() {
        // This is the same 11-character check as login, so a code is never requested for a number
        // that login would refuse.
        String phone = this.phone == null ? null : this.phone.trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast(getString(StringRes.phone_invalid));
            return;
        }
        getPresenter().sendVerifyCode(phone);
    }

    @OnTextChanged
    public void onPhoneChanged(CharSequence phone) {
        // Stores the raw text for later validation and shows the clear icon only while the field
        // has content.
        this.phone = phone.toString();
        ivDelete.setVisibility(phone.length() > 0 ? View.VISIBLE : View.GONE);
        updateLoginButton();
    }

    @OnTextChanged
    public void onVerificationCodeChanged(CharSequence verificationCode) {
        this.verificationCode = verificationCode.toString();
        updateLoginButton();
    }

    public final void updateLoginButton() {
        // Enables the button only when both fields hold at least one character; no trimming or
        // length check happens here.
        btnLogin.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode));
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_login;
    }

    @Override
    public FragmentActivity getPageContext() {
        return this;
    }

    @Override
    public void onLoadingStart() {
        showProgress();
    }

    @Override
    public void onLoadingEnd() {
        hideProgress();
    }

    @Override
    public void onLoginSuccess() {
        hideProgress();
        navigateToHome();
    }

    @Override
    public void onLoginFail() {
        hideProgress();
    }

    @Override
    public void updateCountSeconds(int countSeconds) {
        // The send-code view is disabled only when 60 arrives and re-enabled only at 0. Other
        // values update just the countdown text, so the enabled state and color persist between
        // those two calls.
        switch (countSeconds) {
            case 0:
                tvGetVerificationCode.setEnabled(true);
                tvGetVerificationCode.setTextColor(ContextCompat.getColor(this, ResIds.appPrimary));
                tvGetVerificationCode.setText(getString(StringRes.get_code));
                break;
            case 60:
                tvGetVerificationCode.setEnabled(false);
                tvGetVerificationCode.setTextColor(ContextCompat.getColor(this, ResIds.appTextDisabled));
                tvGetVerificationCode.setText(getString(StringRes.countdown_format, countSeconds));
                break;
            default:
                tvGetVerificationCode.setText(getString(StringRes.countdown_format, countSeconds));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.trackZhugeEvent("登录页");
        // Stops the keyboard watcher started in onResume, keeping the two calls paired.
        KeyboardWatcher.attach(this).stopWatching();
    }

    public final void navigateToHome() {
        // finish runs only on arrival, so if the route is lost or interrupted the login screen
        // stays open.
        ARouter.getInstance().build("/home/homePage").navigation(LoginActivity.this, new NavigationCallback() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, a press at 10000 ms shows the hint, and a second press at 12500 ms comes
        // 2500 ms later and exits. If the second press came at 14000 ms instead, it would be 4000
        // ms later and show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 3000) {
                ToastUtil.showToast(getString(StringRes.press_again_to_exit));
                lastBackPressTime = now;
                // Returning false without calling super leaves the activity open after the hint
                // press.
                return false;
            }
            // On exit, the helper is released, every stacked activity is finished and pending
            // analytics are flushed, all before the base handler runs.
            ExitHelper.with(this).release();
            ActivityStack.getInstance().finishAll();
            ZhugeSDK.getInstance().flush(getApplicationContext());
        }
        return super.onKeyDown(keyCode, event);
    }

    /** instrumentation code */
    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in the other activity, tracing hooks bracket each base lifecycle call.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LoginActivity.this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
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
        // While the screen is visible, the keyboard watcher is anchored to the login button;
        // onPause stops it again.
        AnalyticsUtils.zhugeIdentify("登录页");
        KeyboardWatcher.attach(this)
                .setAnchor(btnLogin)
                .startWatching();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LoginActivity.this.getClass().getName());
        super.onStop();
    }

}
