/*
 * Provides the shared activity setup. onCreate removes the title, inflates getLayoutId and binds
 * views into unbinder, optionally creates a view model and observes its loading flag, then calls
 * initData, initObServer and initListener in that order. The loading flag drives one lazily
 * created LoadingDialog that is reused across show and hide, dismissed on pause unless finishing,
 * and cancelled and dropped on destroy. Other helpers build navigation intents and set the status
 * bar color, text mode and view height.
 */
package com.calsalia.wii.core.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.lifecycle.ViewModelProvider;

import app.res2.ThemeIds;
import app.ui.base.BaseViewModel;
import app.ui.base.dialog.LoadingDialog;
import app.common.util.AppUtil;
import app.common.util.DeviceUtil;
import app.common.util.StatusBarUtils;

public abstract class BaseActivity<T extends BaseViewModel> extends AppCompatActivity {

    /**
     * Created on the first showProgress and kept for reuse; it is null until then and again after
     * dismissProgressDialog.
     */
    public LoadingDialog progressDialog;

    public Unbinder unbinder;

    public T viewModel = null;

    public abstract int getLayoutId();

    public void initData() {

    }

    public void initObServer() {

    }

    public void initListener() {

    }

    /**
     * Returning null, as here, turns off view model creation and the loading observer in
     * observeViewModel.
     */
    public Class<T> getViewModelClass() {
        return null;
    }

    /**
     * Null and false both hide the dialog; only true shows it.
     */
    private void updateProgress(Boolean showLoading) {
        if (showLoading != null && showLoading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    /**
     * Unlike hideProgress, this cancels the dialog and clears the field, so the next showProgress
     * builds a new one.
     */
    public final void dismissProgressDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.cancel();
            progressDialog = null;
        }
    }

    public void createViewModel() {
        // A ViewModelProvider scoped to this activity returns the same instance across
        // configuration changes; the class must be non-null, which observeViewModel checks first.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
    }


    public final Intent createIntent(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }


    // 添加观察者
    public final void observeViewModel() {

        if (getViewModelClass() != null) {
            createViewModel();
            // Observing with this activity as the lifecycle owner stops delivery once it is
            // destroyed.
            viewModel.loading.observe(this, this::updateProgress);
        }

    }

    public T getViewModel() {
        return viewModel;
    }

    public void showDefaultToast() {
        // Applies the theme's status bar color with light status bar mode.
        showToast(AppUtil.getColor(this, ThemeIds.statusBarColor), true);
    }

    public void hideProgress() {
        // Skipped while finishing; the dialog object stays in the field for reuse.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * Reuses the existing dialog, updates its tip and shows it only if it is not already visible,
     * so repeated calls do not stack dialogs.
     */
    public void showProgress(String pTip) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setTip(pTip);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sets the status bar color, switching to light mode first when pStatusTextColor is true.
     */
    public void showToast(int pColorId, boolean pStatusTextColor) {
        if (pStatusTextColor) {
            StatusBarUtils.setStatusBarLightMode(this);
        }

        StatusBarUtils.setStatusBarColor(this, pColorId, 0);
    }

    /**
     * 根据 VERSION 调整为状态栏高度
     */
    public void adjustHeightToStatusBar(View pView) {
        // From Lollipop on, the view is shown and sized to the status bar height; below that it is
        // hidden. The view must already have layout params, as a view inflated inside a parent
        // does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = pView.getLayoutParams();
            layoutParams.height = DeviceUtil.getStatusBarHeight(this);
            pView.setLayoutParams(layoutParams);
        } else {
            pView.setVisibility(View.GONE);
        }
    }


    public void jumpIntent(Class clazz, Bundle bundle) {
        startActivity(createIntent(clazz, bundle));
    }

    public void jumpIntentForResult(Class clazz, int requestCode, Bundle bundle) {
        startActivityForResult(createIntent(clazz, bundle), requestCode);
    }

    /**
     * 设置状态栏颜色，状态栏文字保持默认颜色
     *
     * @param pColorId    颜色ID
     * @param pStatusView 状态view
     */
    public void showSnackbarOnView(@ColorRes int pColorId, View pStatusView) {

        showSnackbarOnViewWithDismiss(pColorId, pStatusView, false);
    }


    /**
     * 设置状态栏颜色
     *
     * @param pColorId    颜色ID
     * @param pStatusView 状态view
     * @param isDark      true 状态栏文字 黑色 false 状态栏文字 保持默认颜色
     */
    public void showSnackbarOnViewWithDismiss(@ColorRes int pColorId, View pStatusView, boolean isDark) {
        if (isDark) {
            StatusBarUtils.setStatusBarLightMode(this);
        }
        // Makes the status bar transparent with pColorId applied through pStatusView; light mode
        // is set first only when isDark is true.
        StatusBarUtils.setTransparentStatusBar(this, pColorId, pStatusView);
    }


    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());
        //把this传入即可,不需要强转
        unbinder = ButterKnife.bind(this);
        // The view model is created before initData, so the init hooks can use viewModel.
        observeViewModel();
        initData();
        initObServer();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so no dialog stays up in the background; while finishing, it is left
        // to dismissProgressDialog in onDestroy.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }


}
