/*
 * Declares a QR-code provider. It starts and stops scans, launches a scan for a result from an
 * Activity or a Fragment, builds the scan Intent and decodes its result. It also checks and parses
 * scanned content, fetches that content's info through a callback, and clears cached data.
 */
package com.calsalia.wii.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.wii.base.bean.QRCodeInfoBean;

import app.callback.RequestCallback;

/**
 * 描述：二维码能力
 */
public interface IQRCodeService extends IProvider {
    /**
     * 开始扫码
     */
    void startScan();

    /**
     * Activity-based variant of a scan that returns a result; requestCode tags the result when it
     * comes back.
     */
    void startScanForResult(Activity activity, int requestCode);

    void scanFromFragment(Fragment fragment, int requestCode);

    /**
     * 停止扫码
     */
    void stopScan();

    /**
     * 请求二维码信息
     * @param tag 请求标识
     * @param qrCode 二维码内容
     * @param callback 结果回调
     */
    void requestQRCodeInfo(Object tag,
                           String qrCode,
                           RequestCallback<QRCodeInfoBean> callback);

    /**
     * 创建扫码 Intent
     */
    Intent createScanIntent(Context context);

    /**
     * 解析扫码结果
     */
    String parseScanResult(int requestCode, int resultCode, Intent data);

    /**
     * 判断是否是平台二维码
     */
    boolean isQRCode(String content);

    /**
     * 解析二维码内容
     */
    String parseQRCode(String content);

    /**
     * 清理二维码数据
     */
    void clearCache();
}
