/*
 * Shows a product's detail as a web page inside a JsBridgeFragment and adds native collect and
 * share buttons around it. initData reads skuId from the intent, builds the page url and request
 * headers, registers a JS handler, commits the fragment and then asks the view model for the
 * collect state. That state lives in the collected field. onCollectResult and the GoodsPlugin
 * callbacks update it, and refreshCollect then redraws the collect button. Clicks, page start and
 * end, and finishing are reported through tracking helpers keyed by skuId.
 */
package com.calsalia.wii.sales.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.OaRequestHelper;
import app.net.NetRequests;
import app.common.util.ToastUtil;
import app.common.util.LogUtils2;
import app.platform.module.sales.GoodsColors;
import app.platform.module.sales.GoodsLayouts;
import app.platform.module.sales.GoodsDrawables;
import app.platform.module.sales.GoodsIds;
import app.goods.share.ShareTracker;
import app.goods.share.ShareHelper;
import app.goods.plugin.GoodsPlugin;
import app.goods.collect.CollectViewModel;
import app.api.ApiUrls;
import app.callback.RequestCallback;
import app.plugin.core.ServiceLocator;

/**
 * 商品详情
 */
@Route(path = "/sales/goodsDetail")
@NBSInstrumented
public class GoodsDetailActivity extends BaseActivity<CollectViewModel> {

    public NBSTraceUnit _nbs_trace;

    @BindView(GoodsIds.statusViewId)
    public View viewStatus;

    @BindView(GoodsIds.collectLayoutId)
    public View layoutCollect;
    @BindView(GoodsIds.collectIconId)
    public ImageView ivCollect;

    /**
     * SKU id
     */
    public String skuId;
    /**
     * Tri-state collect flag: null hides the collect button, while true and false show it with the
     * collected or uncollected icon.
     */
    public Boolean collected;

    @Override
    public int getLayoutId() {
        return GoodsLayouts.activityGoodsDetail;
    }

    @Override
    public Class<CollectViewModel> getViewModelClass() {
        return CollectViewModel.class;
    }

    @Override
    public void initData() {
        super.initData();
        adjustHeightToStatusBar(viewStatus);

        // Must be read before the url and the collect state load below, which append or pass it.
        skuId = getIntent().getStringExtra("skuId");

        JsBridgeService bridgeService = RouteProvider.getInstance().getService(JsBridgeService.class);
        // JS messages under the name goodsDetail are only logged by onJsMessage, which reports
        // them handled by returning true.
        bridgeService.registerHandler("goodsDetail", jsError -> {
            return onJsMessage(jsError);
        });
        bridgeService.setTitleButton();

        JsBridgeFragment jsBridgeFragment = new JsBridgeFragment();
        Bundle bundle = new Bundle();
        // Example: for skuId "123" the page url is ApiUrls.shoppingDetailUrl followed by "123"; a
        // missing extra appends the text "null".
        String url = ApiUrls.shoppingDetailUrl + skuId;
        bundle.putString("url", url);
        bundle.putString("leftTextHistory", " ");
        bundle.putBoolean("show_indicator", true);
        bundle.putInt("indicatorColorId", GoodsColors.indicator);
        bundle.putInt("titleBarStyle", 300);
        bundle.putInt("titleBarStyleTextColor", GoodsColors.titleText);
        bundle.putInt("titleBarStyleBack", GoodsDrawables.iconBack);
        bundle.putInt("titleBarStyleBg", GoodsColors.titleBackground);
        bundle.putInt("statusBarColor", Color.WHITE);
        bundle.putBoolean("statusBarLightMode", true);
        // Headers travel as a Serializable argument, which is why buildParamHeader returns a
        // HashMap.
        bundle.putSerializable("param_header", buildParamHeader());
        jsBridgeFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(GoodsIds.containerId, jsBridgeFragment, "jsBridgeFragment");
        // commit() only schedules the transaction, so the fragment is not ready within this
        // method. For that reason the back button is set up in a runnable posted 100 ms later on
        // layoutCollect.
        fragmentTransaction.commit();

        showDefaultToast();

        LogUtils2.info("GoodsDetailActivity====> url ", url);

        // 延迟设置标题栏的返回按钮
        layoutCollect.postDelayed(() -> setupBackButton(jsBridgeFragment), 100);

        // The observer is tied to this activity's lifecycle; each state the view model publishes
        // goes through onCollectResult, which stores and redraws it.
        viewModel.getCollectState().observe(this, this::onCollectResult);

        viewModel.loadCollectState(skuId);
    }

    @OnClick(GoodsIds.collectLayoutId)
    public void onCollectClick() {

        // Chooses cancel or collect from the current flag. Either callback changes the flag only
        // when the result is Boolean true. Boolean false shows a failure toast, and null or
        // non-Boolean data is ignored.
        if (collected) {
            GoodsPlugin.cancelCollect(skuId, new RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (data == null) {
                        return;
                    }
                    if (data instanceof Boolean) {
                        if ((Boolean) data) {
                            ToastUtil.showToast("已取消收藏");
                            setCollected(false);
                            refreshCollect();
                        } else {
                            ToastUtil.showToast("取消收藏失败，请重试");
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtil.showToast("取消收藏失败，请重试");
                    // The cancel error path also redraws from the unchanged flag; the collect
                    // error path below only shows a toast.
                    refreshCollect();
                }
            });
        } else {
            GoodsPlugin.collect(skuId, new RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (data == null) {
                        return;
                    }
                    if (data instanceof Boolean) {
                        if ((Boolean) data) {
                            ToastUtil.showToast("已收藏");
                            setCollected(true);
                            refreshCollect();
                        } else {
                            ToastUtil.showToast("收藏失败，请重试");
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtil.showToast("收藏失败，请重试");
                }
            });
        }

        // Tracked right after the request is issued, whatever its outcome.
        ShareTracker.trackShare("乐享购-商品详情页-收藏", skuId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so each visible stretch of the page is reported as
        // one start and end.
        OaRequestHelper.onPageEnd("乐享购-商品详情页");
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        OaRequestHelper.onPageStart("乐享购-商品详情页");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @OnClick(GoodsIds.shareAfterEditId)
    public void shareAfterEdit() {
        // The sku id is the only argument passed to the share-editing route.
        Map map = new HashMap<>();
        map.put("skuId", skuId);
        ServiceLocator.getInstance().getRouterService().navigate(this, "xiaodangjia://flutter/sales/goodsShare", map);
        ShareTracker.trackShare("乐享购-商品详情页-编辑后分享", skuId);
    }

    @OnClick(GoodsIds.shareNowId)
    public void shareNow() {
        // Opens the share dialog for the current sku directly, without the editing route used by
        // shareAfterEdit.
        ShareHelper.showShareDialog(this, skuId);
        ShareTracker.trackShare("乐享购-商品详情页-立即分享", skuId);
    }

    /**
     * Receives each collect state from the view model; unlike the click callbacks it never shows a
     * toast.
     */
    public final void onCollectResult(boolean collected) {
        setCollected(collected);
        refreshCollect();
    }

    private boolean onJsMessage(Message message) {
        logMessage(message);
        return true;
    }

    /**
     * Replaces the fragment's title buttons with one blank-titled button whose action is "back".
     * Its click listener is set on the same bean after setButtons and ends in finish().
     */
    private void setupBackButton(JsBridgeFragment fragment) {
        ButtonBean buttonBean = new ButtonBean();
        buttonBean.setTitle("   ");
        buttonBean.setAction("back");
        List<ButtonBean> list = new ArrayList<>();
        list.add(buttonBean);
        fragment.setButtons(list, null, false);

        buttonBean.setOnBtnClickListener((title, action) -> onBackClick(title, action));
    }

    private void onBackClick(String title, String action) {
        finish();
    }

    /**
     * Every way of closing, the title back button included, reports the back event with skuId
     * after the activity is finished.
     */
    @Override
    public void finish() {
        super.finish();
        ShareTracker.trackShare("乐享购-商品详情页-返回", skuId);
    }

    /**
     * 打印调试日志
     */
    public final void logMessage(Message message) {
        LogUtils2.info("GoodsDetailActivity====>", String.valueOf(message));
        if (message.getQueryMap() == null) {

        }
    }

    private void setCollected(Boolean collected) {
        this.collected = collected;
    }

    public final void refreshCollect() {
        // 收藏
        layoutCollect.setVisibility(this.collected == null ? View.GONE : View.VISIBLE);
        // The icon is only changed when the flag is set; with null the button has just been
        // hidden.
        if (this.collected != null) {
            ivCollect.setImageResource(this.collected ? GoodsDrawables.iconCollected : GoodsDrawables.iconUncollected);
        }
    }

    public static HashMap<String, String> buildParamHeader() {
        // The headers come back as an ArrayMap, which is not Serializable, so they are copied into
        // a HashMap for the fragment's Bundle argument.
        ArrayMap headers = NetRequests.buildHeaders();
        return new HashMap<>(headers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it; the other lifecycle overrides
        // below wrap their super calls the same way.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
