/*
 * Resolves the marketing-service binding id (lmid) for the logged-in user and reports it, or an
 * empty string, through ResultCallback. checkMarketingBinding queries the binding state; depending
 * on the reply it returns the existing lmid, signs the agreement silently, or first shows the
 * agreement dialog, whose agree button leads to the silent signing. Lmids returned by the server
 * are stored through the user service. The Source header and business code are chosen from the
 * running application's package name.
 */
package app.home.location;

import android.text.TextUtils;
import android.view.View;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.bean.MarketingBindingCheckBean;
import com.calsalia.wii.home.bean.MarketingBindingSilenceBean;

import app.api.ApiUrls;
import app.common.util.ToastUtil;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.plugin.core.ServiceLocator;
import app.ui.dialog.ProtocolDialogHelper;

import rxhttp.RxHttpJsonParam;

/**
 * 营销服务绑定
 */
public class MarketingBinding {

    /**
     * 检查营销服务绑定接口
     *
     * @param callback 回调
     */
    public void checkMarketingBinding(ResultCallback callback) {
        // Without user info nothing is sent and the caller gets an empty string.
        final UserInfoBean userInfo = ServiceLocator.getInstance().getUserService().getUserInfo();
        if (userInfo == null) {
            callback.onResult("");
            return;
        }
        final MarketingBinding binding = new MarketingBinding();
        // Staff type 03 with the OA account and phone identify the user; channel C4, the
        // package-derived Source header and buCode are shared with signAgreementSilently.
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.bindingCheckUrl)
                .addHeader("Source", binding.getSource())
                .add("buCode", binding.getBuCode())
                .add("staffCodeType", "03")
                .add("staffCode", userInfo.getOaAccount())
                .add("staffMobile", userInfo.getPhone())
                .add("channel", "C4");
        HttpHelper.request(request, new ApiCallback<MarketingBindingCheckBean>(false, false) {
            @Override
            public void onSuccess(MarketingBindingCheckBean data) {
                // An existing lmid is saved even while the agreement is unsigned and the dialog is
                // shown; on that path the caller gets the lmid only after agreeing and signing, or
                // an empty string on cancel.
                if (!TextUtils.isEmpty(data.getLmid())) {
                    if (!data.getIsSignAgreement()) {
                        showAgreement(MarketingBinding.this, callback);
                    } else {
                        callback.onResult(data.getLmid());
                    }
                    ServiceLocator.getInstance().getUserService().saveLmid(data.getLmid());
                } else {
                    // With no lmid yet, binding goes ahead only when the server allows it: a
                    // signed agreement goes straight to silent signing, and an unsigned one goes
                    // through the dialog first. Otherwise the server's message, if any, is toasted
                    // and an empty string is returned.
                    if (data.getIsCanBind()) {
                        if (data.getIsSignAgreement()) {
                            signAgreement(MarketingBinding.this, callback);
                        } else {
                            showAgreement(MarketingBinding.this, callback);
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getCanBindMsg())) {
                            ToastUtil.showToast(data.getCanBindMsg());
                        }
                        callback.onResult("");
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                // A failure still answers the callback, with an empty string, after the base class
                // has handled the error.
                callback.onResult("");
            }
        });
    }

    public static void showAgreement(MarketingBinding binding, ResultCallback callback) {
        binding.showAgreementDialog(callback);
    }

    /**
     * 营销服务绑定签署协议
     *
     * @param callback 回调
     */
    public static void signAgreement(MarketingBinding binding, ResultCallback callback) {
        binding.signAgreementSilently(callback);
    }

    /**
     * 获取Source
     *
     * @return Source
     */
    public String getSource() {
        // Two known application IDs map to fixed Source values and any other package gets an empty
        // Source; getBuCode follows the same mapping.
        if ("com.calsalia.wii.in".equals(CoreApplication.getInstance().getPackageName())) {
            return "C4-small-charge";
        } else if ("com.calsalia.wii.pub".equals(CoreApplication.getInstance().getPackageName())) {
            return "C4-small-expert";
        }
        return "";
    }

    /**
     * 获取BuCode
     *
     * @return BuCode
     */
    public String getBuCode() {
        if ("com.calsalia.wii.in".equals(CoreApplication.getInstance().getPackageName())) {
            return "C40702";
        } else if ("com.calsalia.wii.pub".equals(CoreApplication.getInstance().getPackageName())) {
            return "C40703";
        }
        return "";
    }

    /**
     * 营销服务绑定签署协议接口
     *
     * @param callback 回调
     */
    public final void signAgreementSilently(ResultCallback callback) {
        UserInfoBean userInfo = ServiceLocator.getInstance().getUserService().getUserInfo();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.bindingSilenceUrl)
                .addHeader("Source", getSource())
                .add("buCode", getBuCode())
                .add("staffCodeType", "03")
                .add("staffCode", userInfo.getOaAccount())
                .add("staffMobile", userInfo.getPhone())
                .add("agreeFlag", "1")
                .add("channel", "C4");
        HttpHelper.request(request, new ApiCallback<MarketingBindingSilenceBean>(false, false) {
            @Override
            public void onSuccess(MarketingBindingSilenceBean data) {
                ServiceLocator.getInstance().getUserService().saveLmid(data.getLmid());
                callback.onResult(data.getLmid());
            }

            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                callback.onResult("");
            }
        });
    }

    private void onAgreeClicked(ResultCallback callback, View view) {
        signAgreementSilently(callback);
    }

    /**
     * 显示协议弹窗
     *
     * @param callback 回调
     */
    public final void showAgreementDialog(ResultCallback callback) {
        // Cancel reports an empty string; agree triggers signAgreementSilently, which reports the
        // new lmid, or an empty string on failure. The dialog is shown on TopActivityProvider's
        // top activity.
        new ProtocolDialogHelper().showProtocolDialog(
                TopActivityProvider.getInstance().getTopActivity(),
                view -> callback.onResult(""),
                view -> this.onAgreeClicked(callback, view));
    }

    /**
     * Receives the bound lmid, or an empty string whenever no binding results.
     */
    public interface ResultCallback {
        void onResult(String mlid);
    }
}
