/*
 * Routed QR-code service that parses scanned text for a qrBusinessCode query parameter, starts
 * scans through ScanLauncher and reads their results, and fetches record info for a code over
 * HTTP. Scan start and stop also toggle LocationHelper: location stops when a scan starts and
 * restarts when it stops, and clearCache restarts it. requestQRCodeInfo adapts the network
 * ApiCallback to the caller's RequestCallback and passes only the error message on failure.
 */
package com.calsalia.wii.workbench.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.bean.QRCodeInfoBean;
import com.calsalia.wii.base.service.IQRCodeService;
import com.calsalia.wii.workbench.activity.QRCodeResultActivity;

import androidx.lifecycle.LifecycleOwner;

import app.callback.RequestCallback;
import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.scan.launcher.ScanLauncher;
import app.scan.result.ScanResult;
import workbench.api.ApiUrls;
import app.workbench.image.LocationHelper;

import com.rxjava.rxlife.Scope;

@Route(path = "/workbench/qrCodeService")
public class QRCodeService implements IQRCodeService {

    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public String parseQRCode(String qrUrl) {
        if (qrUrl == null) {
            return null;
        }
        return parseQueryParam(qrUrl, "qrBusinessCode");
    }

    /**
     * A plain substring test: any text containing qrBusinessCode anywhere, even outside a query,
     * returns true, so parseQRCode may still yield null for it.
     */
    @Override
    public boolean isQRCode(String qrUrl) {
        if (TextUtils.isEmpty(qrUrl)) {
            return false;
        }
        if (!qrUrl.contains("qrBusinessCode")) {
            return false;
        }
        return true;
    }

    @Override
    public String parseScanResult(int requestCode, int resultCode, Intent data) {
        // Returns null whenever ScanLauncher yields no result for this request and result code.
        ScanResult scanResult = ScanLauncher.parseScanResult(requestCode, resultCode, data);
        if (scanResult != null) {
            return scanResult.getText();
        }
        return null;
    }

    @Override
    public Intent createScanIntent(Context context) {
        return new Intent(context, QRCodeResultActivity.class);
    }

    @Override
    public void startScan() {
        LocationHelper.stopLocation();
    }

    @Override
    public void stopScan() {
        LocationHelper.startLocation();
    }

    /**
     * An opaque URI such as scheme:rest has no query to read and gives null; a hierarchical one
     * with query qrBusinessCode=A1&x=2 gives A1, and an absent parameter also gives null.
     */
    public final String parseQueryParam(String url, String param) {
        Uri uri = Uri.parse(url);
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(param);
    }

    @Override
    public void clearCache() {
        LocationHelper.restartLocation();
    }

    @Override
    public void startScanForResult(Activity activity, int reqCode) {
        ScanLauncher.startScan(activity, reqCode);
    }

    @Override
    public void scanFromFragment(Fragment fragment, int reqCode) {
        ScanLauncher.startScanFromFragment(fragment, reqCode);
    }

    @Override
    public void requestQRCodeInfo(Object lifecycle, String code, final RequestCallback<QRCodeInfoBean> callback) {
        // The code is appended as the only query parameter; for code A1 the request goes to
        // qrRecordUrl followed by ?qrBusinessCode=A1.
        String url = ApiUrls.qrRecordUrl + "?qrBusinessCode=" + code;
        ApiCallback<QRCodeInfoBean> apiCallback = new ApiCallback<QRCodeInfoBean>() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Only the message text reaches the caller; the rest of ErrorInfo stays here after
                // the base onFailure has run.
                super.onFailure(errorInfo);
                if (callback != null) {
                    callback.onError(errorInfo.errorMsg);
                }
            }

            @Override
            public void onSuccess(QRCodeInfoBean qrCodeInfoBean) {
                if (callback != null) {
                    callback.onSuccess(qrCodeInfoBean);
                }
            }
        };
        // Bind the request to the caller's lifecycle or scope when one is given
        if (lifecycle != null) {
            // LifecycleOwner is checked before Scope, so an object of both types goes through postLifecycle.
            // Null or any other type falls through to an unbound postLifecycle(null, ...).
            if (lifecycle instanceof LifecycleOwner) {
                HttpHelper.postLifecycle((LifecycleOwner) lifecycle, url, apiCallback);
                return;
            }
            if (lifecycle instanceof Scope) {
                HttpHelper.postRx((Scope) lifecycle, url, apiCallback);
                return;
            }
        }
        HttpHelper.postLifecycle(null, url, apiCallback);
    }
}
