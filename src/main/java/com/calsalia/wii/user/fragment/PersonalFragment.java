/*
 * Shows the signed-in user's profile together with a menu: message settings, a permission-gated
 * entry, about, logout and clear cache, plus a scan button in the title bar. initViews prepares
 * the header and menu and starts loadUserInfo; initData observes the view model, so the user data
 * arrives in bindUserInfo and the logout outcome in onLogoutResult. A scan uses request code 359.
 * When the QR service rejects the scanned text, the fragment starts a second activity under code
 * 360, and an OK result from it starts the scan again. The clear-cache subtitle shows the database
 * size and is refreshed on resume and after clearing.
 */
package com.calsalia.wii.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.base.bean.QRCodeInfoBean;
import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.lib_view.CommonDialog;
import com.calsalia.wii.user.activity.AboutUsActivity;
import com.calsalia.wii.user.activity.MessageNoticeSettingActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.base.BaseFragment;
import app.common.util.DeviceUtil;
import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.callback.RequestCallback;
import app.plugin.core.ServiceLocator;
import app.ui.ids.DrawableRes;
import app.ui.ids.IdRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.user.viewmodel.UserInfoViewModel;

/**
 * Registers this fragment with ARouter under this path so other modules can create it by path.
 */
@Route(path = "/user/personalFragment")
public class PersonalFragment extends BaseFragment<UserInfoViewModel> {

    @BindView(IdRes.tvName)
    public TextView tvName;
    @BindView(IdRes.tvPhone)
    public TextView tvPhone;
    @BindView(IdRes.llCompany)
    public LinearLayout llCompany;
    @BindView(IdRes.llPersonTop)
    public LinearLayout llPersonTop;
    @BindView(IdRes.tvCompany)
    public TextView tvCompany;
    @BindView(IdRes.llRole)
    public LinearLayout llRole;
    @BindView(IdRes.tvRole)
    public TextView tvRole;
    @BindView(IdRes.llJob)
    public LinearLayout llJob;
    @BindView(IdRes.tvJob)
    public TextView tvJob;

    @BindView(IdRes.viewStatus)
    public View viewStatus;

    @BindView(IdRes.tvTitle)
    public TextView tvTitle;

    @BindView(IdRes.ivBack)
    public View ivBack;
    @BindView(IdRes.titleLine)
    public View titleLine;

    @BindView(IdRes.layoutMsg)
    public View layoutMsg;
    @BindView(IdRes.layoutXnh)
    public View layoutXnh;
    @BindView(IdRes.layoutAbout)
    public View layoutAbout;
    @BindView(IdRes.layoutLogout)
    public View layoutLogout;
    @BindView(IdRes.ivTitleRight)
    public ImageView ivTitleRight;
    @BindView(IdRes.layoutClearCache)
    public View layoutClearCache;

    /**
     * Not bound by ButterKnife. bindMenuItemWithSubtitle finds this view inside the clear-cache
     * item, and it stays null until initViews reaches that call.
     */
    public TextView tvSubtitle;

    @Override
    public int getLayoutId() {
        return LayoutRes.personalFragment;
    }

    /**
     * If viewStatus is null the method returns at once, and everything below is skipped, including
     * loadUserInfo and the menu setup.
     */
    @Override
    public void initViews() {
        if (null == viewStatus) {
            return;
        }
        applyStatusBarHeight(viewStatus);
        setStatusBarLightMode(true);

        // Only starts the load here. The result is delivered to the observer that initData
        // registers.
        viewModel.loadUserInfo();

        tvTitle.setText(StringRes.titlePersonal);
        ivBack.setVisibility(View.GONE);
        titleLine.setVisibility(View.GONE);

        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(DrawableRes.iconScan);

        // The extra entry shows only when the permission list contains one of the two codes. For
        // example, ["zsvirtualno"] makes it visible, while an empty or null list hides it.
        List<String> list = ServiceLocator.getInstance().getUserService().getPermissions();
        final boolean xnhEnabled = list != null && (list.contains("wyvirtualno") || list.contains("zsvirtualno"));
        layoutXnh.setVisibility(xnhEnabled ? View.VISIBLE : View.GONE);

        // Each menu item reuses the same itemIcon and tvTitle child ids, so one helper fills all
        // of them.
        bindMenuItem(layoutMsg, DrawableRes.iconMessage, StringRes.labelMessage);
        bindMenuItem(layoutXnh, DrawableRes.iconXnh, StringRes.labelXnh);
        bindMenuItem(layoutAbout, DrawableRes.iconAbout, StringRes.labelAbout);
        bindMenuItem(layoutLogout, DrawableRes.iconLogout, StringRes.labelLogout);
        // The subtitle view has to be captured here before refreshSubtitle runs; otherwise
        // refreshSubtitle does nothing.
        bindMenuItemWithSubtitle(layoutClearCache, DrawableRes.iconClearCache, StringRes.labelClearCache);

        refreshSubtitle();
    }

    @Override
    public void initData() {
        // Both observers are tied to this fragment's lifecycle and call the public handlers below.
        viewModel.getUserInfoLiveData().observe(this, this::bindUserInfo);
        viewModel.getLogoutLiveData().observe(this, this::onLogoutResult);
    }

    @OnClick
    public void goToMessageSetting(){
        MessageNoticeSettingActivity.start(getActivity());
    }

    @OnClick
    public void goToXnh(){
        // Opens this fixed route with an empty parameter map.
        ServiceLocator.getInstance().getRouterService().openPage(getActivity(),"xiaodangjia://flutter/virtual_no/home",new HashMap<>());
    }


    @OnClick
    public void onScanClick() {
        // Code 359 is the request code that onActivityResult checks to find this scan's result.
        ServiceLocator.getInstance().getQrCodeService().scanFromFragment(this, 359);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 359) {
            //扫码返回内容
            String qrCode = ServiceLocator.getInstance().getQrCodeService().parseScanResult(requestCode, resultCode, data);
            LogUtils2.log("qr code ====> " + qrCode);
            // A null parse result ends the flow with no message.
            if (qrCode != null) {
                if (ServiceLocator.getInstance().getQrCodeService().isQRCode(qrCode)) {
                    String url = ServiceLocator.getInstance().getQrCodeService().parseQRCode(qrCode);
                    // Supported codes are resolved through a query. A failed query shows a toast
                    // with the error, or a generic message when it is empty.
                    ServiceLocator.getInstance().getQrCodeService().requestQRCodeInfo(this, url, new RequestCallback<QRCodeInfoBean>() {

                        @Override
                        public void onSuccess(QRCodeInfoBean data) {
                            // A missing response or an empty jump address ends the flow silently,
                            // and no navigation happens.
                            if (data == null) {
                                return;
                            }
                            String xdjJumpAddress = data.getXdjJumpAddress();
                            if (TextUtils.isEmpty(xdjJumpAddress)) {
                                return;
                            }
                            Map<String, Object> extra = new HashMap<>();
                            // The target page receives a simplified copy of the QR info under this
                            // key.
                            extra.put("key_qr_code_info", SimpleQRCodeInfoBean.from(data));
                            ServiceLocator.getInstance().getRouterService().navigate(getActivity(),
                                    xdjJumpAddress, extra);
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.showToast(TextUtils.isEmpty(message) ? "请求失败，请稍后重试" : message);
                        }
                    });
                } else {
                    // When isQRCode rejects the text, the activity from createScanIntent is
                    // started under code 360.
                    Intent intent = ServiceLocator.getInstance().getQrCodeService().createScanIntent(getContext());
                    startActivityForResult(intent, 360);
                }
            }
        } else if (requestCode == 360) {
            if (resultCode == Activity.RESULT_OK) {
                onScanClick();
            }
        }
    }


    @Override
    public Class<UserInfoViewModel> getViewModelClass() {
        return UserInfoViewModel.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Recomputes the cache size each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshSubtitle();
    }

    /**
     * Dereferences the bean without a check, so a null bean would throw. Each optional row is
     * hidden when its joined names come back empty. The background fix is posted so that it runs
     * after layout, once the header has a measured height.
     */
    public final void bindUserInfo(UserInfoBean bean) {
        tvName.setText(bean.getName());
        tvPhone.setText(bean.getPhone());
        bindOptionalText(llCompany, tvCompany, viewModel.joinItemNames(bean.getCompanys()));
        bindOptionalText(llRole, tvRole, viewModel.joinItemNames(bean.getRoles()));
        bindOptionalText(llJob, tvJob, viewModel.joinItemNames(bean.getUserJobResps()));

        llPersonTop.post(this::adjustTopBackground);
    }

    /**
     * A null or empty value hides the whole container and leaves the old text in place; anything
     * else shows the container with the value.
     */
    public final void bindOptionalText(View container, TextView target, String value) {
        if (TextUtils.isEmpty(value)) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        target.setText(value);
    }

    /**
     * Fixes the header's current measured height in its LayoutParams before setting the
     * background, so the background drawable cannot change that height.
     */
    private void adjustTopBackground() {
        ViewGroup.LayoutParams lp = llPersonTop.getLayoutParams();
        lp.height = llPersonTop.getHeight();
        llPersonTop.setLayoutParams(lp);
        llPersonTop.setBackgroundResource(DrawableRes.bgPersonTop);
    }

    /**
     * Only shows a confirmation dialog. Nothing is sent until the user confirms.
     */
    @OnClick
    public void logout() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setMessage(StringRes.logoutConfirm);
        builder.setOnConfirmListener(this::onLogoutConfirm);
        builder.show();
    }

    /**
     * Confirming only starts logout. Navigation waits for the logout LiveData to report success.
     */
    private void onLogoutConfirm(View view) {
        viewModel.logout();
    }

    /**
     * A false result does nothing. On success the function service is released first; if the
     * fragment has no activity by then, navigation to login and finishing are skipped, but the
     * release has already happened.
     */
    public final void onLogoutResult(boolean success) {
        if (success) {
            ServiceLocator.getInstance().getFunctionService().release();
            Activity activity = getActivity();
            if (activity != null) {
                ARouter.getInstance().build("/user/login")
                        .navigation(activity);
                activity.finish();
            }
        }
    }

    @OnClick
    public void clearCache() {
            // Calls loadMenus and then release on the function service, then shows the toast at
            // once and re-reads the database size for the subtitle.
            ServiceLocator.getInstance().getFunctionService().loadMenus();
            ServiceLocator.getInstance().getFunctionService().release();
        ToastUtil.showToast("缓存已清除");
        refreshSubtitle();
    }

    /**
     * A null item view is ignored, and a missing icon or title child is skipped without error.
     */
    public final void bindMenuItem(View itemView, int iconRes, int titleRes) {
        if (itemView == null) {
            return;
        }
        ImageView icon = itemView.findViewById(IdRes.itemIcon);
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        TextView title = itemView.findViewById(IdRes.tvTitle);
        if (title != null) {
            title.setText(titleRes);
        }
    }

    /**
     * Works like bindMenuItem but also stores the item's subtitle view, replacing any earlier one,
     * so only the most recent item's subtitle gets refreshed.
     */
    public final void bindMenuItemWithSubtitle(View itemView, int iconRes, int titleRes) {
        if (itemView == null) {
            return;
        }
        ImageView icon = itemView.findViewById(IdRes.itemIcon);
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        TextView title = itemView.findViewById(IdRes.tvTitle);
        if (title != null) {
            title.setText(titleRes);
        }
        tvSubtitle = itemView.findViewById(IdRes.tvSubtitle);
    }

    /**
     * Does nothing until a subtitle view has been captured; after that it shows whatever
     * DeviceUtil.getDatabaseSize returns.
     */
    public final void refreshSubtitle() {
        if (tvSubtitle != null) {
            tvSubtitle.setText(DeviceUtil.getDatabaseSize());
        }
    }

    @OnClick
    public void goToAbout(){AboutUsActivity.start(getActivity());}
}
