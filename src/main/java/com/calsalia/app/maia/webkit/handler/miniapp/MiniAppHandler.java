/*
 * Handles "miniApp" bridge calls from a mini-app page's web view or QuickJS, picking an action by
 * the message path and answering through a JavaScript callback named in the query parameters.
 * handler() stores the incoming message and its query map in fields, and every action reads its
 * parameters and its "callback" name from those fields, so actions only make sense straight after
 * handler() has set them. Most actions first check that the handler runs in mini-app mode, judged
 * from the URL, the webkit type or the mini-app type, and otherwise reply with error code 1000.
 * Page data and the app object live in a QuickJS context looked up by mini-app type and app key.
 * An update check that arrives while a version switch is in progress waits on a background thread
 * and replies later on the main thread.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.common.miniapp.MoreOptionsItemModel;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.callback.IMiniAppCallBack;
import com.calsalia.app.maia.webkit.mini.MiniAppManager;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.model.MiniAppInfo;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity00;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerStand;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJSFactor;
import com.calsalia.app.maia.webkit.mini.type.MiniAppArgument;
import com.calsalia.app.maia.webkit.mini.type.MiniAppPageLifeCycle;
import com.calsalia.app.maia.webkit.offline.BridgeLocalOfflineModel;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.QuickJSUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Each instance is tied to one web view, activity, fragment, URL and app key given at
 * construction; the weak references mean the handler does not keep those objects alive.
 */
public class MiniAppHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "miniApp";

    /**
     * Paths are compared exactly against message.getPath(), including the leading slash.
     */
    private static final String SET_DATA = "/setData";
    private static final String CHECK_FOR_UPDATE = "/checkForUpdate";
    private static final String APPLY_UPDATE = "/applyUpdate";
    private static final String GET_CURRENT_PAGES = "/getCurrentPages";
    private static final String GET_APP = "/getApp";
    private static final String CONFIG = "/config";
    private static final String ON_LOAD = "/onLoad";
    /**
     * Replaced on every handler() call, so an action that runs later must capture it, as the
     * deferred update check does.
     */
    private Map<String,String> queryMap;

    public WeakReference<FragmentActivity> activityReference;
    private String miniAppUrl;
    private WeakReference<IMaiaWebView> mWebViewWeakReference;
    private WebkitType webkitType;

    private WeakReference<JsBridgeFragment> mJsFragmentWeakReference;

    /**
     * Latest message; its isInvokeFromQuickJs() flag is passed with every reply.
     */
    private Message mMessage;

    private MiniAppType miniAppType;
    private IMiniAppCallBack mMiniAppCallBack;
    /**
     * Key for the QuickJS context, the page stack, the unpack flag map and the cached version
     * data.
     */
    private String mAppKey;

    public MiniAppHandler(IMaiaWebView webView, FragmentActivity activity, JsBridgeFragment fragment,
                          String mUrl, String mAppKey, WebkitType webkitType, MiniAppType miniAppType,
                          IMiniAppCallBack miniAppCallBack){
        this.mWebViewWeakReference = new WeakReference<>(webView);
        this.activityReference = new WeakReference<>(activity);
        this.mJsFragmentWeakReference = new WeakReference<>(fragment);
        this.miniAppUrl  = mUrl;
        this.mMiniAppCallBack = miniAppCallBack;
        this.mAppKey = mAppKey;
        this.webkitType = webkitType;
        this.miniAppType = miniAppType;
    }

    @Override
    public boolean handler(Message message) {
        if(message == null){
            return false;
        }
        mMessage = message;
        queryMap = message.getQueryMap();
        // A message with no query parameters is rejected before the path is looked at, because
        // every action needs at least the "callback" parameter.
        if(queryMap == null || queryMap.isEmpty()){
            return false;
        }

        // Returns true for any known path, even when the action itself replies with an error code;
        // only unknown paths return false.
        switch (message.getPath()){

            case SET_DATA:
                setMiniData();
                break;

            case CHECK_FOR_UPDATE:
                checkForMiniAppUpdate();
                break;

            case APPLY_UPDATE:
                applyMiniAppUpdate();
                break;

            case GET_CURRENT_PAGES:
                getMiniCurrentPages();
                break;

            case GET_APP:
                getMiniApp();
                break;

            case CONFIG:
                miniConfig();
                break;

            case ON_LOAD:
                callbackPageLifeCycle();
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * 回调页面生命周期
     */
    private void callbackPageLifeCycle() {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(miniAppUrl);
        // Only a URL that parses to the MINI_APP type is accepted; otherwise the caller gets error
        // code 1000.
        if(model == null || model.getUrlType() != UrlType.MINI_APP){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1000, "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        // Unlike the mode check, a missing or non-mini-app activity returns without any callback.
        if(activityReference.get() == null || !(activityReference.get() instanceof BaseMiniAppActivity)){
            return;
        }

        MiniAppArgument miniAppArgument = ((BaseMiniAppActivity) activityReference.get()).getMiniAppArgument();
        if(miniAppArgument == null){
            miniAppArgument = new MiniAppArgument();
        }

        String params = "";
        // The launch query goes only to the page whose path equals the launch path; for example,
        // with launch path "pages/index" and query {id:1}, only the fragment at "pages/index" gets
        // the query as JSON, and every other page gets empty params.
        if(TextUtils.equals(miniAppArgument.path,mJsFragmentWeakReference.get().getPath()) &&
                !CollectionUtils.isEmpty(miniAppArgument.query)){
            params = JsonUtils.toJson(miniAppArgument.query);
        }

        // LOAD, which carries the params, fires before SHOW, which carries none; no callback is
        // sent on this path.
        MiniAppPageLifeCycle.LOAD.requestMiniAppPageMethod(mWebViewWeakReference.get(),params);
        MiniAppPageLifeCycle.SHOW.requestMiniAppPageMethod(mWebViewWeakReference.get());
        LogUtils.d("lifecycle.log PageLifeCycle from H5");
    }

    /**
     * 获取当前PAGE参数
     */
    private void getMiniCurrentPages() {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(miniAppUrl);
        if(model == null || model.getUrlType() != UrlType.MINI_APP){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1000, "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        JSONArray jsonArray = new JSONArray();
        // New-task mini-apps keep a stack of activities per activity class, while other modes keep
        // a stack of weak references per app key; in both cases index 0 is the bottom of the
        // stack, so the array lists pages from oldest to newest.
        if(MiniAppPageManagerUtil.isNewTaskMiniApp(miniAppType)){

            FragmentActivity baseActivity = activityReference.get();
            Stack<BaseMiniAppActivity> activityStack = MiniAppPageManager.getInstance().getTaskActivity(baseActivity.getClass());
            if(activityStack != null && !activityStack.isEmpty()){
                for (int i = 0; i < activityStack.size(); i++) {
                    JSONObject jsonObject = getMiniCurrentPages(activityStack.get(i));
                    // Activities with no visible fragment add nothing, so the array can be shorter
                    // than the stack.
                    if(jsonObject != null){
                        jsonArray.add(jsonObject);
                    }
                }
            }
        }else{
            Stack<WeakReference<MiniAppActivity00>> miniAppStack = MiniAppPageManagerStand.getInstance().getMiniAppStackMap(mAppKey);
            if(miniAppStack != null && !miniAppStack.isEmpty()){
                for (int i = 0; i < miniAppStack.size(); i++) {
                    WeakReference<MiniAppActivity00> reference = miniAppStack.get(i);
                    // References whose activity has already been collected are skipped.
                    if(reference != null && reference.get() != null){
                        JSONObject jsonObject = getMiniCurrentPages(reference.get());
                        if(jsonObject != null){
                            jsonArray.add(jsonObject);
                        }
                    }
                }
            }
        }

        // Reply shape is {"data": [{"route": ...}, ...]} with code 0.
        Map<String,Object> param = new HashMap<>();
        param.put("data",jsonArray);
        BridgeUtil.requestJsMethod(mWebViewWeakReference.get(), queryMap.get("callback"),
                param, 0, "\u6210\u529f",
                mMessage.isInvokeFromQuickJs());
    }

    /**
     * 获取当前Activity中当前可见的Fragment
     */
    private Fragment getShowFragment(BaseMiniAppActivity baseActivity) {

        if(ActivityUtils.isActivityDestroyed(baseActivity)){
            return null;
        }

        List<Fragment> fragmentList = baseActivity.getSupportFragmentManager().getFragments();
        if(fragmentList.isEmpty()){
            return null;
        }

        // Returns the first visible fragment in the fragment manager's list order, or null when
        // none is visible.
        Fragment fragment= null;
        for (Fragment item : fragmentList){
            if(item == null){
                continue;
            }
            if(item.isVisible()){
                // 找到当前显示的Fragment
                fragment = item;
                break;
            }
        }
        return fragment;
    }

    /**
     * Returns null only when no fragment is visible; a visible fragment that is not a
     * JsBridgeFragment gives an empty object, which still appears in the page list.
     */
    private JSONObject getMiniCurrentPages(BaseMiniAppActivity activity) {
        JSONObject jsonObject = new JSONObject();
        Fragment fragment = getShowFragment(activity);
        if (fragment == null) {
            return null;
        }
        if(fragment instanceof JsBridgeFragment){
            jsonObject.put("route",((JsBridgeFragment) fragment).getPath());
        }
        return jsonObject;
    }

    private void miniConfig() {
        // Unlike the other actions, this check uses the mini-app type and not the URL type.
        if(!MiniAppPageManagerUtil.isNewTaskMiniApp(miniAppType)){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1000, "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        List<MoreOptionsItemModel> itemModels = null;
        // A missing or unparsable "custom" value ends with itemModels left null, so both cases
        // reply with error code 1001.
        try{
            itemModels = JsonUtils.
                    fromJsonArray(queryMap.get("custom"), new TypeToken<List<MoreOptionsItemModel>>() {}.getType());

        }catch (Exception e){
            e.printStackTrace();
        }

        if(itemModels == null){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1001, "\u81ea\u5b9a\u4e49\u6309\u94ae\u53c2\u6570\u9519\u8bef",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        // On success no callback is sent; the parsed items are handed only to the mini-app
        // callback, if one was given.
        if(this.mMiniAppCallBack != null){
            this.mMiniAppCallBack.setOptionItemModels(itemModels);
        }
    }

    /**
     * 使用quickjs动态设置数据
     */
    private void setMiniData() {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(miniAppUrl);
        if(model == null || model.getUrlType() != UrlType.MINI_APP){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1000, "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        String data = queryMap.get("data");
        // Missing or empty "data" is rejected with code 1001 before QuickJS is touched.
        if(TextUtils.isEmpty(data)) {
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1001, "data\u4f20\u53c2\u975e\u6cd5",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        data = BridgeUtil.getH5JSON(data);
        // JSON.toJSONString on a String produces a quoted, escaped literal, so setData gets a
        // string argument; for example, processed data {"a":1} becomes setData("{\"a\":1}").
        String payload = "setData(" + JSON.toJSONString(data) + ")";

        //使用quickjs动态设置数据
        QuickJSUtils.evaluateJsScript(MiniAppQuickJSFactor.get(miniAppType,mAppKey).getJSContext(),
                mAppKey, payload);

        // The success reply is sent right after evaluation, whatever the script returned.
        BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                0, "\u6210\u529f",
                mMessage.isInvokeFromQuickJs());
    }


    /**
     * 获取 App 实例对象
     */
    private void getMiniApp() {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(miniAppUrl);
        if(model == null || model.getUrlType() != UrlType.MINI_APP){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1000, "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        String payload = "getApp()";
        // Runs getApp() in the app's QuickJS context and returns its string result under "data".
        String data = QuickJSUtils.evaluateStringJsScript(MiniAppQuickJSFactor.get(miniAppType,mAppKey).getJSContext(),
                mAppKey, payload);

        Map<String,Object> maps = new HashMap<>();
        maps.put("data",data);
        BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), maps,
                0, "\u6210\u529f",
                mMessage.isInvokeFromQuickJs());
    }

    /**
     * 检查新版本
     */
    private void checkForMiniAppUpdate() {
        if(activityReference == null){
            return;
        }

        // Uses the webkit type given at construction, not the parsed URL, to decide mini-app mode.
        if(webkitType != WebkitType.MINI_APP){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1000, "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        Boolean isUnpacking = MiniAppManager.sMiniAppUnpackMap.get(mAppKey);
        // A true flag for this app key means a version switch is in progress, so the reply waits
        // until the flag is cleared or removed.
        if(isUnpacking != null && isUnpacking){
            // Captured because later handler() calls overwrite the fields before the wait ends,
            // and the reply must go to the request that started it.
            final Map<String,String> map = queryMap;
            final Message message = mMessage;
            //当前正在切换版本
            ExecutorUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Polls the flag every 200 ms on an executor thread so the caller's thread is
                    // not blocked.
                    while (true){
                        Boolean isUnpacking = MiniAppManager.sMiniAppUnpackMap.get(mAppKey);
                        if(isUnpacking == null || !isUnpacking){
                            break;
                        }
                        // 等待200ms
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // An interrupt is printed and polling goes on; it does not end the
                            // wait.
                            e.printStackTrace();
                        }
                    }

                    // The reply is posted back to the main thread once the switch is over.
                    MainThreadPostUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackCheckUpdate(map, message);
                        }
                    });
                }
            });
            return;
        }

        callbackCheckUpdate();

    }

    /**
     * Public entry that replies using the fields from the most recent handler() call.
     */
    public void callbackCheckUpdate(){
        callbackCheckUpdate(queryMap, mMessage);
    }

    private void callbackCheckUpdate(Map<String,String> map, Message message){
        Map<String,Object> param = new HashMap<>();

        String tempVersionCode = MiniAppCache.getTempVersionCode(mAppKey, "");
        String versionCode = MiniAppCache.getVersionCode(mAppKey, "");
        // hasUpdate is "1" only when both the temporary and the current version codes are
        // non-empty and differ; for example, temp "12" and current "11" gives "1", while temp "12"
        // and current "12" gives "0", and a missing temp code also gives "0".
        if(!TextUtils.isEmpty(tempVersionCode) && !TextUtils.isEmpty(versionCode)){
            if(!TextUtils.equals(tempVersionCode,versionCode)){
                param.put("hasUpdate","1");
            }else {
                param.put("hasUpdate","0");
            }
        }else {
            param.put("hasUpdate","0");
        }

        // This uses the query map and message passed in. When it runs deferred, they are the ones
        // captured when the check was requested.
        if(map == null || map.isEmpty()){
            return;
        }
        // This reply passes no code or message, unlike the error and success replies elsewhere.
        BridgeUtil.requestJsMethod(mWebViewWeakReference.get(), map.get("callback"),
                param, message.isInvokeFromQuickJs());
    }

    /**
     * 应用新版本
     */
    private void applyMiniAppUpdate() {
        if(activityReference == null){
            return;
        }

        if(webkitType != WebkitType.MINI_APP){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1000, "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        // 只有版本类型为0时才支持更新
        if(MiniAppCache.getVersionType(mAppKey,MiniAppInfo.MINIAPP_TYPE_OFFICIAL) != MiniAppInfo.MINIAPP_TYPE_OFFICIAL){
            BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"), null,
                    1001, "\u4f53\u9a8c\u7248\u6ca1\u6709\u7248\u672c\u6982\u5ff5\uff0c\u65e0\u9700\u66f4\u65b0",
                    mMessage.isInvokeFromQuickJs());
            return;
        }

        // The callback is sent before resetMiniApp so the reply reaches JavaScript before the
        // mini-app is reset.
        BridgeUtil.requestJsMethod(mWebViewWeakReference.get(),queryMap.get("callback"),
                mMessage.isInvokeFromQuickJs());
        MiniAppPageManager.getInstance().resetMiniApp(activityReference.get());
    }
}
