/*
 * Manages a pool of six web bridge routes, each opened as its own task, so that web pages can be
 * parked as floating windows, up to a set limit, and brought back later. Free routes live in a
 * static list whose first entry is given to the next opened page. Parking moves that route into a
 * static map keyed by floating window id and saves the map as JSON in shared preferences.
 * initPageStack must run first: it fills the route list, restores the saved map, and hooks
 * activity resume and pause to show or hide the floating window. The current page is found by
 * mapping the top task's base activity back to its route.
 */
package com.calsalia.app.maia.webkit.floatwindow.stack;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.WebFloatBean;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.SharePreferenceUtils;
import com.calsalia.app.maia.webkit.common.PageManager;
import com.calsalia.app.maia.webkit.floatwindow.FloatWindowManager;
import com.calsalia.app.maia.webkit.ui.activity.BaseJsBridgeActivity;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class JsBridgeStackManager {

    /**
     * Result codes returned by addCurrentCollection and the remove methods.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL_CURRENT_PAGE_EMPTY = 2;
    public static final int FAIL_STACK_COUNT_EXCEEDED = 3;
    public static final int FAIL_STACK_NO_CONTAIN_PAGE = 4;
    public static final String KEY_FLOAT_BEAN_JSON = "key_float_json";
    /**
     * Routes not tied to a parked page, in order. Index 0 is the route the next new page opens on,
     * and the one recorded when the current page is parked. Because it is static, every caller of
     * the singleton shares it.
     */
    private static ArrayList<String> stackList = new ArrayList<>();
    /**
     * Parked pages keyed by floating window id. Each value's stack name records which route, and
     * so which task, holds it. initPageStack replaces it wholesale with the restored map.
     */
    private static Map<String, WebFloatBean> currentStackMap = new HashMap<>();
    /**
     * Bean of the page most recently opened through openPageNewStack. Until one is opened,
     * getCurrentPageConfigs returns null.
     */
    private WebFloatBean currentBean;
    /**
     * Upper bound on parked pages, clamped to 1..5 by initPageStack and setStackCountMax.
     */
    private int stackCount = 3;

    /**
     * Returns the single instance, created when Holder is first loaded.
     */
    public static JsBridgeStackManager get() {
        return JsBridgeStackManager.Holder.mInstance;
    }

    /**
     * Inverse of getStackNameForActivityName. Returns null for any path outside the six routes,
     * and callers pass that result straight to PageManager.
     */
    private String getActivityNameForStackName(String stackName) {
        switch (stackName) {
            case "/maia_jsbridge/page/jsbridge01":
                return "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity01";
            case "/maia_jsbridge/page/jsbridge02":
                return "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity02";
            case "/maia_jsbridge/page/jsbridge03":
                return "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity03";
            case "/maia_jsbridge/page/jsbridge04":
                return "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity04";
            case "/maia_jsbridge/page/jsbridge05":
                return "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity05";
            case "/maia_jsbridge/page/jsbridge06":
                return "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity06";
            default:
                return null;
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK is used for a free route, so any leftover activities in that
     * route's task are finished before the page starts fresh.
     */
    private int getNewStackClearFlag() {
        return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    }

    /**
     * NEW_TASK alone is used for a parked route, so an existing task for that route is brought to
     * the front instead of being cleared.
     */
    private int getNewStackFlag() {
        return Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    /**
     * First free route, or an empty string when no route is free.
     */
    private String getPagePath() {
        if (stackList.size() > 0) {
            return stackList.get(0);
        }
        return "";
    }

    private String getStackNameForActivityName(String activityName) {
        switch (activityName) {
            case "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity01":
                return "/maia_jsbridge/page/jsbridge01";
            case "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity02":
                return "/maia_jsbridge/page/jsbridge02";
            case "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity03":
                return "/maia_jsbridge/page/jsbridge03";
            case "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity04":
                return "/maia_jsbridge/page/jsbridge04";
            case "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity05":
                return "/maia_jsbridge/page/jsbridge05";
            case "com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity06":
                return "/maia_jsbridge/page/jsbridge06";
            default:
                return null;
        }
    }

    /**
     * Returns null for an empty or missing string. The TypeToken keeps the WebFloatBean value
     * type, so Gson builds beans instead of generic maps.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, WebFloatBean> jsonToMap(String gsonString) {
        if (!TextUtils.isEmpty(gsonString)) {
            Gson gson = new Gson();
            Map<String, WebFloatBean> map = (Map<String, WebFloatBean>) NBSGsonInstrumentation.fromJson(gson, gsonString,
                    new TypeToken<Map<String, WebFloatBean>>() {
                    }.getType());
            LogUtils.d(gsonString);
            return map;
        }
        return null;
    }

    private static String mapToJson(Map<String, WebFloatBean> map) {
        Gson gson = new Gson();
        String json = NBSGsonInstrumentation.toJson(gson, map);
        LogUtils.d(json);
        return json;
    }

    private void setCurrentPageConfigs(WebFloatBean bean) {
        currentBean = bean;
    }

    /**
     * Parks the current page. It needs a current page, more than one free route, and fewer parked
     * pages than stackCount. For example, stackCount 3 with 3 beans already parked gives
     * FAIL_STACK_COUNT_EXCEEDED, and so does a free list down to one route, so this method never
     * parks the last free route.
     */
    public int addCurrentCollection() {
        WebFloatBean info = getCurrentPageConfigs();
        if (info != null) {
            if (stackList.size() > 1 && currentStackMap.size() < stackCount) {
                // Assumes the current page was opened on route 0 by openPageNewStack, so that
                // route is recorded as the page's task.
                String stackName = stackList.get(0);
                info.setStackName(stackName);
                currentStackMap.put(info.getFloatWindowId(), info);
                // The map is saved before the task is moved back, so the stored JSON already holds
                // the new entry.
                SharePreferenceUtils.put(GlobalConfig.getApplication(),
                        KEY_FLOAT_BEAN_JSON,
                        mapToJson(currentStackMap));
                moveTaskToBack();
                // Removing route 0 hands the next free route to the next new page.
                stackList.remove(0);
                return SUCCESS;
            }
            return FAIL_STACK_COUNT_EXCEEDED;
        }
        return FAIL_CURRENT_PAGE_EMPTY;
    }

    /**
     * Unparks every page. Each route goes back to the front of the free list and its task is
     * finished and removed; then the map and its saved JSON are dropped. Always returns SUCCESS.
     */
    public int clearAllPageCollection() {
        for (Map.Entry<String, WebFloatBean> entry : currentStackMap.entrySet()) {
            String stackName = entry.getValue().getStackName();
            stackList.add(0, stackName);
            Activity activity = PageManager.getInstance().findActivity(getActivityNameForStackName(stackName));
            removeTask(activity);
        }
        currentStackMap.clear();
        SharePreferenceUtils.remove(GlobalConfig.getApplication(), KEY_FLOAT_BEAN_JSON);
        return SUCCESS;
    }

    /**
     * Finds the bean for the page in the foreground task by mapping the top task's base activity
     * back to its route. If that route is still free, the page is the last opened one
     * (currentBean); otherwise the parked bean on that route is returned. Either way, the task's
     * running activity count is stored on the bean. Returns null if nothing has been opened yet or
     * the base activity is not one of the six routes.
     */
    public WebFloatBean getCurrentPageConfigs() {
        if (currentBean != null) {
            Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
            ActivityManager am = (ActivityManager) topActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested. Its base activity identifies the route however many
            // pages were pushed on top of it.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks.get(0) != null) {
                String className = tasks.get(0).baseActivity.getClassName();
                String stackName = getStackNameForActivityName(className);
                LogUtils.d(className + "||" + stackName);
                if (stackName != null) {
                    if (stackList.contains(stackName)) {
                        LogUtils.d(currentBean.getFloatWindowId());
                        currentBean.setCurrentStackActivitySize(tasks.get(0).numRunning);
                        return currentBean;
                    }
                    for (Map.Entry<String, WebFloatBean> entry : currentStackMap.entrySet()) {
                        if (stackName.equals(entry.getValue().getStackName())) {
                            LogUtils.d(entry.getValue().getFloatWindowId());
                            WebFloatBean bean = entry.getValue();
                            bean.setCurrentStackActivitySize(tasks.get(0).numRunning);
                            return bean;
                        }
                    }
                }
            }
        }
        return null;
    }


    public Map<String, WebFloatBean> getCurrentStackMap() {
        return currentStackMap;
    }

    public int getStackCountMax() {
        return stackCount;
    }

    /**
     * Must be called before the other methods use the route list. maxCount is clamped, so 8
     * becomes 5 and 0 becomes 1.
     */
    public void initPageStack(Application application, int maxCount) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resumed activity outside any route task shows the app's floating window;
                // inside one, the window is hidden.
                WebFloatBean info = getCurrentPageConfigs();
                if (info == null) {
                    FloatWindowManager.getInstance().showByMaiaInner();
                } else {
                    FloatWindowManager.getInstance().hideByMaiaInner();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Any floating item window is dismissed whenever an activity pauses.
                FloatWindowManager.getInstance().dismissAppFloatForItem();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        stackCount = Math.max(Math.min(maxCount, 5), 1);
        stackList.add("/maia_jsbridge/page/jsbridge01");
        stackList.add("/maia_jsbridge/page/jsbridge02");
        stackList.add("/maia_jsbridge/page/jsbridge03");
        stackList.add("/maia_jsbridge/page/jsbridge04");
        stackList.add("/maia_jsbridge/page/jsbridge05");
        stackList.add("/maia_jsbridge/page/jsbridge06");
        // The saved map is restored after the six routes are added, so each saved page's route can
        // be taken out of the free list.
        String saveInfo = SharePreferenceUtils.getString(GlobalConfig.getApplication(),
                KEY_FLOAT_BEAN_JSON, "");
        Map<String, WebFloatBean> map = jsonToMap(saveInfo);
        if (map != null && map.size() > 0) {
            currentStackMap = map;
            for (Map.Entry<String, WebFloatBean> entry : map.entrySet()) {
                stackList.remove(entry.getValue().getStackName());
            }
        }

    }

    /**
     * True only when the foreground page is parked; a freshly opened, unparked page gives false.
     */
    public boolean isCollectionCurrentPage() {
        WebFloatBean info = getCurrentPageConfigs();
        if (info != null) {
            return currentStackMap.containsKey(info.getFloatWindowId());
        } else {
            return false;
        }
    }

    /**
     * Only a bridge page's task is sent back. Its activities stay alive, unlike with removeTask.
     */
    public void moveTaskToBack() {
        final Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
        if (topActivity instanceof BaseJsBridgeActivity) {
            topActivity.moveTaskToBack(true);
        }
    }

    /**
     * Opens the bean's page in its own task. A parked bean goes back to its recorded route; any
     * other bean takes the first free route and clears it. The bundle gets the URL and the
     * floating flag, plus the fast app flag when type is "3". The bean becomes currentBean after
     * navigation, and its route stays in the free list until the page is parked.
     */
    public void openPageNewStack(Activity activity, Bundle bundle, WebFloatBean bean) {
        LogUtils.d("open:" + bean.getFloatWindowId());
        String pagePath = null;
        int flag = 0;
        if (currentStackMap.containsKey(bean.getFloatWindowId())) {
            // 原来有 具体页面
            flag = getNewStackFlag();
            pagePath = currentStackMap.get(bean.getFloatWindowId()).getStackName();
        } else {
            // 空闲页面
            flag = getNewStackClearFlag();
            pagePath = getPagePath();
        }
        LogUtils.d("pagePath:" + pagePath);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", bean.getUrl());
        bundle.putBoolean("is_float_window", true);
        if ("3".equals(bean.getType())) {
            // 小程序
            bundle.putBoolean("is_fast_app_entry", true);
        }
        ARouter.getInstance()
                .build(pagePath)
                .with(bundle)
                .withFlags(flag)
                .navigation(activity);
        setCurrentPageConfigs(bean);
    }

    /**
     * Same steps as the Activity overload, navigating from a plain Context. NEW_TASK in both flag
     * sets lets a non-activity context start the page.
     */
    public void openPageNewStack(Context context, Bundle bundle, WebFloatBean bean) {
        LogUtils.d("open:" + bean.getFloatWindowId());
        String pagePath = null;
        int flag = 0;
        if (currentStackMap.containsKey(bean.getFloatWindowId())) {
            // 原来有 具体页面
            flag = getNewStackFlag();
            pagePath = currentStackMap.get(bean.getFloatWindowId()).getStackName();
        } else {
            // 空闲页面
            flag = getNewStackClearFlag();
            pagePath = getPagePath();
        }
        LogUtils.d("pagePath:" + pagePath);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", bean.getUrl());
        bundle.putBoolean("is_float_window", true);
        if ("3".equals(bean.getType())) {
            // 小程序
            bundle.putBoolean("is_fast_app_entry", true);
        }
        ARouter.getInstance()
                .build(pagePath)
                .with(bundle)
                .withFlags(flag)
                .navigation(context);
        setCurrentPageConfigs(bean);
    }

    /**
     * Unparks the foreground page without closing its task. Its route returns to the front of the
     * free list, so the next open or park reuses it. Returns FAIL_STACK_NO_CONTAIN_PAGE when the
     * foreground page is not parked.
     */
    public int removeCurrentPageCollection() {
        WebFloatBean info = getCurrentPageConfigs();
        if (info != null) {
            if (currentStackMap.containsKey(info.getFloatWindowId())) {
                String stackName = currentStackMap.get(info.getFloatWindowId()).getStackName();
                currentStackMap.remove(info.getFloatWindowId());
                stackList.add(0, stackName);
                SharePreferenceUtils.put(GlobalConfig.getApplication(),
                        KEY_FLOAT_BEAN_JSON,
                        mapToJson(currentStackMap));
                return SUCCESS;
            }
            return FAIL_STACK_NO_CONTAIN_PAGE;

        }
        return FAIL_CURRENT_PAGE_EMPTY;
    }

    /**
     * Unparks the given bean and also finishes and removes its route's task. A null or unparked
     * bean gives FAIL_STACK_NO_CONTAIN_PAGE.
     */
    public int removePageCollection(WebFloatBean bean) {
        if (bean != null) {
            if (currentStackMap.containsKey(bean.getFloatWindowId())) {
                String stackName = currentStackMap.get(bean.getFloatWindowId()).getStackName();
                currentStackMap.remove(bean.getFloatWindowId());
                stackList.add(0, stackName);
                SharePreferenceUtils.put(GlobalConfig.getApplication(),
                        KEY_FLOAT_BEAN_JSON,
                        mapToJson(currentStackMap));
                Activity activity = PageManager.getInstance().findActivity(getActivityNameForStackName(stackName));
                removeTask(activity);
                return SUCCESS;
            }

        }
        return FAIL_STACK_NO_CONTAIN_PAGE;
    }

    /**
     * Does nothing for a null activity or below API 21, where finishAndRemoveTask is not
     * available.
     */
    public void removeTask(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        }
    }

    /**
     * Clamps to 1..5. Lowering the limit does not unpark pages already above it; it only blocks
     * further parking.
     */
    public void setStackCountMax(int maxCount) {
        stackCount = Math.max(Math.min(maxCount, 5), 1);
    }

    private JsBridgeStackManager() {

    }

    public static class Holder {
        /**
         * Created once, when get first loads Holder.
         */
        private static final JsBridgeStackManager mInstance = new JsBridgeStackManager();

        private Holder() {
        }
    }
}
