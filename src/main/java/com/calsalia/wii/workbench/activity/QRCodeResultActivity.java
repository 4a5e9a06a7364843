/*
 * A screen whose click handlers close it. Rescan returns RESULT_OK to the caller, while back and
 * cancel finish without setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.calsalia.wii.workbench.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calsalia.wii.R;
import com.calsalia.wii.core.base.BaseActivity;

import app.ui.base.BaseViewModel;

/**
 * 扫到非平台二维码时的结果页：重新扫描返回 RESULT_OK，取消或返回只关闭页面。
 */
public class QRCodeResultActivity extends BaseActivity<BaseViewModel> {

    public TextView tvTitle;
    public View titleLine;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_result;
    }

    public void onBackClick() {
        finish();
    }

    public void onCancelClick() {
        finish();
    }

    public void onRescanClick() {
        // The result must be set before finish so that it is delivered.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
