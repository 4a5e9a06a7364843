/*
 * Scans a QR code as soon as it is created, resolves the code through the QR code service, and
 * hands the result to the router before closing itself. onCreate stores the "extern" intent extra
 * in external and starts the scan with request code 4097. onActivityResult parses the scan and
 * looks up the code's info asynchronously; RequestCallback.onSuccess then picks a navigation
 * target from the jump address. Every outcome path ends in finish(), so the activity lives for one
 * scan-and-dispatch round only, and the remaining lifecycle overrides just wrap the superclass
 * calls in tracing instrumentation.
 */
package com.calsalia.wii.workbench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.bean.QRCodeInfoBean;
import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;
import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.Map;

import com.calsalia.app.maia.base.util.LogUtils;
import app.common.util.ToastUtil;
import app.callback.RequestCallback;
import app.plugin.core.ServiceLocator;
import app.workbench.res.LayoutIds;

@Route(path = "/workbench/qrcode/trans")
@NBSInstrumented
public class QRCodeFromFlutterTransparentActivity extends BaseActivity
{
    public NBSTraceUnit _nbs_trace;
    /**
     * Value of the "extern" intent extra, set in onCreate before the scan starts. A code whose
     * address contains "confirmAccessCard" is followed only when its business id equals this
     * value, so a missing extra (null) rejects every such code.
     */
    public String external;

    @Override
    public int getLayoutId()
    {
        return LayoutIds.activity_qrcode_from_flutter_transparent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 4097 is the request code of the scan started in onCreate
        if (requestCode == 4097)
        {

            // A null result finishes silently, whereas a request code other than 4097 shows a
            // toast before finishing.
            String qr = ServiceLocator.getInstance().getQrCodeService().parseScanResult(requestCode, resultCode, data);

            LogUtils.i("qr code ====> " + qr);

            if (qr != null)
            {
                // Strings that the service does not recognise as its QR codes are dropped without
                // any feedback.
                if (ServiceLocator.getInstance().getQrCodeService().isQRCode(qr))
                {
                    // The extracted id is what requestQRCodeInfo looks up. The callback runs
                    // later, so every branch inside it has to call finish() itself.
                    String id = ServiceLocator.getInstance().getQrCodeService().parseQRCode(qr);
                    ServiceLocator.getInstance().getQrCodeService().requestQRCodeInfo(
                            this, id,
                            new RequestCallback<QRCodeInfoBean>()
                            {
                                @Override
                                public void onSuccess(QRCodeInfoBean response)
                                {
                                    if (response == null)
                                    {
                                        finish();
                                        return;
                                    }

                                    String address = response.getXdjJumpAddress();

                                    if (TextUtils.isEmpty(address))
                                    {
                                        finish();
                                        return;
                                    }

                                    Map<String, Object> map = new HashMap();

                                    // There are three outcomes. A flutter address containing
                                    // "confirmAccessCard" navigates with {"id": businessId} only
                                    // when businessId matches external, and otherwise shows a
                                    // toast. A flutter address without "confirmAccessCard"
                                    // navigates nowhere. Any other address navigates with the
                                    // SimpleQRCodeInfoBean under "key_qr_code_info". For example,
                                    // with external "A1", a businessId of "A1" navigates while
                                    // "A2" shows the toast.
                                    if(address.contains("flutter"))
                                    {
                                        if(address.contains("confirmAccessCard"))
                                        {
                                            String businessId = response.getBusinessId();
                                            if(null != external && external.equals(businessId))
                                            {
                                                map.put("id",businessId);
                                                ServiceLocator.getInstance().getRouterService().navigate(QRCodeFromFlutterTransparentActivity.this,address,map);
                                            }else{
                                                ToastUtil.showToast("\u8be5\u4e8c\u7ef4\u7801\u4e0d\u5c5e\u4e8e\u6b64\u9879\u5f85\u529e");
                                            }
                                        }
                                    }else{
                                        // QRCodeLoginActivity reads its qrCodeInfo from this same
                                        // key, so renaming the key on one side breaks that screen.
                                        map.put("key_qr_code_info", SimpleQRCodeInfoBean.from(response));
                                        ServiceLocator.getInstance().getRouterService().navigate(QRCodeFromFlutterTransparentActivity.this,address,map);
                                    }

                                    // Runs in every success path after the navigate() call or the
                                    // toast, so this activity does not stay behind the target
                                    // screen.
                                    finish();
                                }

                                @Override
                                public void onError(String error)
                                {
                                    // A failed lookup closes the screen without telling the user.
                                    finish();
                                }
                            });
                } else
                {
                    finish();
                }
            } else
            {
                finish();
            }
        } else
        {
            // Reached for any request code other than 4097.
            ToastUtil.showToast("\u8bf7\u91cd\u65b0\u626b\u7801\uff01");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // Must be read before the scan starts, because onActivityResult compares business ids
        // against it.
        external = getIntent().getStringExtra("extern");
        // The scan result comes back to onActivityResult with this same request code. Changing one
        // without the other sends every scan to the toast-and-finish branch.
        ServiceLocator.getInstance().getQrCodeService().startScanForResult(
                this,
                4097);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only delegates, so back-key handling is whatever BaseActivity does.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
