/*
 * Opens mini apps in their own Android tasks and tracks them while they run. Each open mini app
 * takes one of seven fixed activity route slots, and a configurable cap limits how many stay open
 * at once. Every launch path picks a slot with getRoutePath and task flags with getFlags, then
 * opens the slot through JsBridgeService. On arrival it records a MiniAppInfo with addMiniApp,
 * which evicts the oldest entry when the cap is reached. The lifecycle callbacks that init
 * registers keep per-class page counts, a weak list of live activities and per-key visible-page
 * counts, and from these they send show, hide, exit and memory-warning events to QuickJS,
 * statistics and registered callbacks. All of this state lives in one lazily created singleton
 * held in unsynchronized HashMap and ArrayList instances, and init must run before any lifecycle
 * tracking happens.
 */
package com.calsalia.app.maia.webkit.mini.page;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.IMiniAppCallback;
import com.calsalia.app.maia.webkit.IMiniAppLaunchCallback;
import com.calsalia.app.maia.webkit.IMiniAppLoadMessageCallback;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigCenter;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppInfo;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJS;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJSFactor;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.mini.type.MiniAppLifeCycle;
import com.calsalia.app.maia.webkit.mini.update.MiniAppTestProvider;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.PageCellTitleType;
import com.calsalia.app.maia.webkit.type.PageCellType;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Singleton that holds this state: a MiniAppInfo stack ordered from oldest (index 0) to most
 * recent (last); per-class page counts keyed by activity class name; per-key counts of started
 * pages, where 0 means the mini app is in the background; per-key callbacks; hot or cold start
 * types; and start sources "1", "2" or "3".
 */
public class MiniAppPageManager {

  /**
   * Maps each route path to the activity class used as that slot. Lookups go both ways:
   * findMiniAppInfo searches the values, and the removal paths look up keys. The HashMap iteration
   * order, not the order of the put calls, decides which free slot getRoutePath hands out.
   */
  public static final Map<String, Class<? extends Activity>> ACTIVITY_ROUTE_MAPPING = new HashMap<>();

  static {
    ACTIVITY_ROUTE_MAPPING.put("/maia_jsbridge/page/miniapp_01", MiniAppActivity01.class);
    ACTIVITY_ROUTE_MAPPING.put("/maia_jsbridge/page/miniapp_02", MiniAppActivity02.class);
    ACTIVITY_ROUTE_MAPPING.put("/maia_jsbridge/page/miniapp_03", MiniAppActivity03.class);
    ACTIVITY_ROUTE_MAPPING.put("/maia_jsbridge/page/miniapp_04", MiniAppActivity04.class);
    ACTIVITY_ROUTE_MAPPING.put("/maia_jsbridge/page/miniapp_05", MiniAppActivity05.class);
    ACTIVITY_ROUTE_MAPPING.put("/maia_jsbridge/page/miniapp_06", MiniAppActivity06.class);
    ACTIVITY_ROUTE_MAPPING.put("/maia_jsbridge/page/miniapp_07", MiniAppActivity07.class);
  }

  /**
   * 默认小程序最大共存数量
   */
  private static final int MINIAPP_DEFAULT_COUNT = 3;
  /**
   * 小程序最大共存数量上限
   */
  private static final int MINIAPP_MAX_COUNT = 6;
  /**
   * 保存当前实例化的小程序Activity
   */
  private final List<WeakReference<BaseMiniAppActivity>> mMiniAppActivityList = new ArrayList<>();
  /**
   * 保存小程序打开栈的先后顺序
   */
  private final List<MiniAppInfo> mMiniAppStack = new ArrayList<>();
  /**
   * 保存每个小程序实例的数量
   */
  private final Map<String, Integer> mMiniAppActivityCountMapping = new HashMap<>();
  /**
   * 保存每个小程序相应的回调接口
   */
  private final Map<String, IMiniAppCallback> mMiniAppKeyCallbackMapping = new HashMap<>();
  /**
   * 保存小程序如何启动的，热启动 or 冷启动
   */
  private final Map<String, String> mMiniAppStartType = new HashMap<>();
  /**
   * 统计小程序启动的来源
   */
  private final Map<String, String> mMiniAppStartFromSource = new HashMap<>();
  /**
   * 保存小程序切换到后台的次数
   */
  private final Map<String, Integer> mMiniAppBackgroundCount = new HashMap<>();
  /**
   * 小程序打开来源回调
   */
  private final Map<String, IMiniAppLaunchCallback> mMiniAppLaunchCallback = new HashMap<>();

  /**
   * Runs once, when Holder is first initialised, so empty tasks left from an earlier process are
   * swept from recents before any mini app opens.
   */
  private MiniAppPageManager() {
    // 清空浏览历史
    clearMiniAppHistory();
  }

  /**
   * Called from each launch's NavCallback.onArrival. An already-present key is moved to the top
   * instead of being added twice, so the stack holds at most one entry per key.
   */
  private void addMiniApp(MiniAppInfo miniAppInfo) {
    // 如果小程序在栈中，则将其拉到顶部
    int index = indexOfCurrentStack(miniAppInfo.getMiniAppKey());
    if (index != -1) {
      getMiniAppStack().remove(index);
      getMiniAppStack().add(miniAppInfo);
      return;
    }

    // The cap comes from getMiniAppMaxCount. For example, with a cap of 3 and three entries, the
    // size check fails and the bottom entry is closed before the new one is pushed.
    if (getMiniAppStack().size() < getMiniAppMaxCount()) {
      // 如果栈没满，则添加到栈中
      getMiniAppStack().add(miniAppInfo);
    } else {
      // 如果栈满了，关闭栈底元素
      if (getMiniAppStack().size() > 0) {
        // Eviction passes true, so removeMiniAppData also drops the bottom entry from the stack,
        // fires onExit and clears its maps before the new entry is appended.
        removeMiniApp(ACTIVITY_ROUTE_MAPPING.get(getMiniAppStack().get(0).getRoutePath()), true);
      }
      // 添加栈顶
      getMiniAppStack().add(miniAppInfo);
    }
  }

  /**
   * 跟踪最新的有效的activity
   */
  private void attach(Activity activity) {
    // Collects the references to drop, then removes them all in one removeAll call, so the list is
    // not changed while the index loop reads it.
    List<WeakReference<BaseMiniAppActivity>> list = new ArrayList<>();
    // Seeding the removal list with null makes removeAll also strip any null entries from the
    // tracked list.
    list.add(null);
    // 列表中已经被销毁的元素及本元素，需要被移除
    for (int i = 0; i < getMiniAppActivityList().size(); i++) {
      WeakReference<BaseMiniAppActivity> ref = getMiniAppActivityList().get(i);
      if (ref == null) {
        continue;
      }
      BaseMiniAppActivity item = ref.get();
      // Removing an existing reference to the same activity before appending keeps each activity
      // at most once and leaves the newest one at the end, which getTaskActivity treats as the
      // top.
      if (ActivityUtils.isActivityDestroyed(item) || item == activity) {
        list.add(ref);
      }
    }

    // 移除所有没用的元素
    getMiniAppActivityList().removeAll(list);
    // 添加新元素
    getMiniAppActivityList().add(new WeakReference((BaseMiniAppActivity) activity));
  }

  /**
   * Used only by removeAllMiniApp, after every slot's activities have been finished. It clears the
   * bookkeeping collections, the config center and all statistics, but it does not touch the
   * start-type map or the launch-callback map.
   */
  private void clearAllData() {
    if (!CollectionUtils.isEmpty(mMiniAppActivityList)) {
      mMiniAppActivityList.clear();
    }

    if (!CollectionUtils.isEmpty(mMiniAppStack)) {
      mMiniAppStack.clear();
    }

    if (!CollectionUtils.isEmpty(mMiniAppActivityCountMapping)) {
      mMiniAppActivityCountMapping.clear();
    }

    if (!CollectionUtils.isEmpty(mMiniAppKeyCallbackMapping)) {
      mMiniAppKeyCallbackMapping.clear();
    }

    getMiniAppBackgroundCount().clear();

    getMiniAppStartFromSource().clear();

    MiniAppConfigCenter.getInstance().clear();

    // 清空统计数据
    MiniAppStatistics.removeAll();
  }

  /**
   * Below API 23 the method returns without doing anything. Otherwise it walks this app's tasks
   * and finishes and removes every task that has no activities left, so tasks emptied by finishing
   * mini-app pages disappear from the recents list.
   */
  private void clearMiniAppHistory() {
    // Android M以前不支持处理列表
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }

    ActivityManager am = (ActivityManager) GlobalConfig.getApplication()
        .getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return;
    }

    List<ActivityManager.AppTask> taskList = am.getAppTasks();
    if (taskList == null || taskList.isEmpty()) {
      return;
    }

    for (ActivityManager.AppTask item : taskList) {
      if (item == null) {
        continue;
      }
      ActivityManager.RecentTaskInfo taskInfo = item.getTaskInfo();
      if (taskInfo == null) {
        continue;
      }
      // Only empty tasks are removed. A task that still hosts a page, including a backgrounded
      // mini app, is skipped.
      if (taskInfo.numActivities != 0) {
        continue;
      }

      // A failure on one task is logged and the loop moves on to the next task.
      try {
        item.finishAndRemoveTask();
      } catch (Exception e) {
        LogUtils.e("finishAndRemoveTask报错：" + e);
      }
    }
  }

  /**
   * Same pruning as attach, minus the append. It runs when an activity is destroyed, so the
   * destroyed activity and any other dead references leave the list.
   */
  private void detach(Activity activity) {
    List<WeakReference<BaseMiniAppActivity>> list = new ArrayList<>();
    list.add(null);
    // 列表中已经被销毁的元素及本元素，需要被移除
    for (int i = 0; i < getMiniAppActivityList().size(); i++) {
      WeakReference<BaseMiniAppActivity> ref = getMiniAppActivityList().get(i);
      if (ref == null) {
        continue;
      }
      BaseMiniAppActivity item = ref.get();
      if (ActivityUtils.isActivityDestroyed(item) || item == activity) {
        list.add(ref);
      }
    }

    // 移除所有没用的元素
    getMiniAppActivityList().removeAll(list);
  }

  /**
   * Maps an activity class back to its route path, then to the stack entry using that path. It
   * returns null when the class is not one of the seven slots or the slot is not in the stack.
   */
  private MiniAppInfo findMiniAppInfo(Class<? extends Activity> cls) {
    String path = null;
    Iterator<Map.Entry<String, Class<? extends Activity>>> iterator = ACTIVITY_ROUTE_MAPPING
        .entrySet()
        .iterator();
    // 找到对应的路由路径
    while (iterator.hasNext()) {
      Map.Entry<String, Class<? extends Activity>> next = iterator.next();
      if (cls == next.getValue()) {
        path = next.getKey();
        break;
      }
    }

    if (TextUtils.isEmpty(path)) {
      return null;
    }

    for (MiniAppInfo item : getMiniAppStack()) {
      if (item == null) {
        continue;
      }
      if (TextUtils.equals(item.getRoutePath(), path)) {
        return item;
      }
    }

    return null;
  }

  /**
   * Pops the most recently attached page of a slot and finishes it. The stack must not be empty.
   */
  private void finishActivity(Stack<BaseMiniAppActivity> stack) {
    BaseMiniAppActivity pop = stack.pop();
    pop.finish();
  }

  /**
   * Below API 23 only the activity is finished. From API 23 on, its task is also removed from
   * recents.
   */
  private void finishAndRemoveTask(Activity activity) {
    // Android M以前不支持移除Task
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      activity.finish();
    } else {
      activity.finishAndRemoveTask();
    }
  }

  /**
   * 是否需要启动一个新的Task
   */
  private int getFlags(String miniAppKey, boolean targetPage) {
    // A mini app not yet in the stack, or a launch that targets a specific page, gets
    // NEW_TASK|CLEAR_TASK so the slot's task starts fresh. A mini app already in the stack gets
    // NEW_TASK alone, which brings its existing task forward for a hot start.
    int index = indexOfCurrentStack(miniAppKey);
    if (index == -1 || targetPage) {
      return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    } else {
      return Intent.FLAG_ACTIVITY_NEW_TASK;
    }
  }

  /**
   * The instance is created when Holder is first initialised, which happens on the first call
   * here.
   */
  public static MiniAppPageManager getInstance() {
    return MiniAppPageManager.Holder.mInstance;
  }

  /**
   * Returns an empty string for an untracked class. The String overload of onMiniAppBackground
   * ignores an empty key.
   */
  private String getMiniAppKey(Class<? extends Activity> cls) {
    MiniAppInfo miniAppInfo = findMiniAppInfo(cls);
    if (miniAppInfo != null) {
      return miniAppInfo.getMiniAppKey();
    }

    return "";
  }

  private Map<String, IMiniAppLaunchCallback> getMiniAppLaunchCallbackMap() {
    return mMiniAppLaunchCallback;
  }

  /**
   * Reuses the slot of a mini app that is already in the stack. Otherwise it returns the first
   * mapped route path, in map iteration order, that no stack entry uses, or null if all seven are
   * taken.
   */
  private String getRoutePath(String miniAppKey) {
    int index = indexOfCurrentStack(miniAppKey);
    String path = null;
    if (index != -1) {
      path = getMiniAppStack().get(index).getRoutePath();
    } else {
      Iterator<Map.Entry<String, Class<? extends Activity>>> iterator
          = ACTIVITY_ROUTE_MAPPING.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, Class<? extends Activity>> next = iterator.next();
        String key = next.getKey();
        if (TextUtils.isEmpty(key)) {
          continue;
        }

        boolean isExist = false;
        for (MiniAppInfo info : getMiniAppStack()) {
          if (info == null) {
            continue;
          }

          if (TextUtils.equals(info.getRoutePath(), key)) {
            isExist = true;
            break;
          }
        }

        // A route path counts as free only when no stack entry uses it. For example, if slots 01
        // and 03 are in use and slot 02 comes first among the rest in iteration order, 02 is
        // returned.
        if (!isExist) {
          path = key;
          break;
        }
      }
    }

    return path;
  }

  /**
   * MiniAppActivity00 is excluded from all lifecycle tracking in init.
   */
  private boolean isNotSingleTask(Activity topActivity) {
    return !(topActivity instanceof MiniAppActivity00);
  }

  /**
   * Called when the last tracked page of a slot is destroyed. It drops the QuickJS instance, then
   * finishes any remaining pages of the class and clears its data through removeMiniApp with true.
   */
  private void notifyMiniAppExit(Class<? extends Activity> cls, Activity activity) {
    String miniAppKey = getMiniAppKey(cls);

    // 小程序已经被销毁
    MiniAppQuickJSFactor.remove(MiniAppType.NEW_TASK, miniAppKey);

    removeMiniApp(cls, true);
  }

  private void onMiniAppBackground(Class<? extends Activity> cls) {
    String miniAppKey = getMiniAppKey(cls);
    onMiniAppBackground(miniAppKey);
  }

  /**
   * The counter goes up by one for every started page of the key, and SHOW is sent only on the
   * change from 0 to 1. Android starts the new page before stopping the old one, so moving between
   * two pages of one mini app takes the count from 1 to 2 and back to 1, with no show or hide in
   * between.
   */
  private void onMiniAppFront(Activity activity) {
    String miniAppKey = getMiniAppKey(activity.getClass());
    Integer count = getMiniAppBackgroundCount().get(miniAppKey);
    if (count == null) {
      count = 0;
    }
    // A missing count is treated as 0, so the first page to start always fires SHOW, begins the
    // stay statistics and calls onShow.
    if (count == 0) {
      // 切换到前台
      BaseMiniAppActivity item = (BaseMiniAppActivity) activity;
      MiniAppQuickJS miniAppQuickJS = MiniAppQuickJSFactor.getQuickJS(MiniAppType.NEW_TASK, miniAppKey);
      if (miniAppQuickJS != null) {
        miniAppQuickJS.bindMiniAppLifeCycle(MiniAppLifeCycle.SHOW, item.getMiniAppArgument());
      }

      IMiniAppCallback miniAppCallback = getMiniAppKeyCallback(miniAppKey);
      MiniAppStatistics.miniAppStayBegin(miniAppKey, getAppMiniStartType().get(miniAppKey));
      if (miniAppCallback != null) {
        miniAppCallback.onShow();
      }

      LogUtils.d("小程序切换到前台：" + miniAppKey);
    }
    getMiniAppBackgroundCount().put(miniAppKey, ++count);
  }

  /**
   * Runs for every stopped mini-app page, before the background counter is updated, and tells each
   * JsBridgeFragment in that activity that its page is hidden.
   */
  private void onPageHide(Activity activity) {
    List<Fragment> fragments = ((BaseMiniAppActivity) activity).getSupportFragmentManager()
        .getFragments();
    for (Fragment item : fragments) {
      if (item instanceof JsBridgeFragment) {
        JsBridgeFragment fragment = (JsBridgeFragment) item;
        fragment.onPageHide();
      }
    }
  }

  /**
   * Opens a test build downloaded through a QR code. It marks the launch hot when the same key is
   * already open as a test build with the same versionCode, and cold otherwise.
   */
  private void openTestAppEntry(
      String miniAppKey,
      String miniAppName,
      String miniAppIcon,
      int versionCode,
      Bundle bundle,
      Activity activity,
      IMiniAppCallback lifeCycleCallback
  ) {
    String url = "longfor://"
        + miniAppKey
        + ".miniapp";
    if (bundle == null) {
      bundle = new Bundle();
    }
    // Copies the incoming bundle into a new Bundle, so the extras written below do not change the
    // caller's bundle.
    Bundle temp = new Bundle();
    temp.putAll(bundle);

    bundle = temp;
    bundle.putString("url", url);
    bundle.putString("mini_app_name", miniAppName);
    bundle.putString("mini_app_icon", miniAppIcon);
    // 测试版小程序
    bundle.putInt("mini_app_version_type", MiniAppInfo.MINIAPP_TYPE_TEST);
    bundle.putInt("page_cell_type",
        PageCellType.ENTRY_PAG.ordinal());
    bundle.putInt("page_cell_title_type",
        PageCellTitleType.ENTRY_PAG.ordinal());
    bundle.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
    bundle.putString("appkey", miniAppKey);

    // 是否真正的打开新的页面
    int index = indexOfCurrentStack(miniAppKey);
    LogUtils.e(String.valueOf(versionCode));
    // For example, when the stack holds this key as a test build with version 5 and 5 is
    // requested, the launch is hot and the open pages are kept. With version 6, or when an
    // official build of the key is open, the launch is cold and the old instance is closed first.
    if (index != -1
        && getMiniAppStack().get(index).getMiniAppVersionType() == MiniAppInfo.MINIAPP_TYPE_TEST
        && getMiniAppStack().get(index).getVersionCode() == versionCode) {
      // 热启动
      MiniAppStatistics.miniAppRunHot(miniAppKey, String.valueOf(versionCode));
      getAppMiniStartType().put(miniAppKey, MiniAppStatistics.MINIAPP_START_TYPE_HOT);
    } else {
      // 冷加载
      MiniAppStatistics.miniAppRun(miniAppKey,
          "3",
          MiniAppStatistics.getMiniAppOldVersion(miniAppKey),
          MiniAppStatistics.getMiniAppNowVersion(miniAppKey));
      getAppMiniStartType().put(miniAppKey, MiniAppStatistics.MINIAPP_START_TYPE_COLD);
    }

    // 如果在栈内，且版本不相同，则先关闭掉
    if (index != -1 && (getMiniAppStack().get(index).getMiniAppVersionType() != MiniAppInfo.MINIAPP_TYPE_TEST
        || getMiniAppStack().get(index).getVersionCode() != versionCode)) {
      removeMiniApp(miniAppKey);
    }

    // 打开一个本地小程序的回调
    if (lifeCycleCallback != null) {
      lifeCycleCallback.onLaunch();
    }
    // The callback is stored even when it is null, which replaces any earlier callback for the
    // key.
    getMiniAppKeyCallbackMapping().put(miniAppKey, lifeCycleCallback);
    // Source "3" marks a test launch. The official entry paths record "1" or "2".
    getMiniAppStartFromSource().put(miniAppKey, "3");

    // getFlags and getRoutePath run after any removal above, so a closed instance yields
    // CLEAR_TASK flags and a freed or new slot.
    RouteProvider.getInstance().getService(JsBridgeService.class).open(
        activity,
        bundle,
        getFlags(miniAppKey, urlWithTargetPage(url)),
        getRoutePath(miniAppKey),
        R.anim.maia_webkit_activity_slide_in_from_bottom,
        android.R.anim.fade_out,
        new NavCallback() {
          @Override
          public void onArrival(Postcard postcard) {
            // The route path reported by the router on arrival is what later maps this entry back
            // to its slot class.
            MiniAppInfo miniAppInfo = new MiniAppInfo();
            miniAppInfo.setMiniAppKey(miniAppKey);
            miniAppInfo.setVersionCode(versionCode);
            miniAppInfo.setRoutePath(postcard.getPath());
            miniAppInfo.setMiniAppVersionType(MiniAppInfo.MINIAPP_TYPE_TEST);

            addMiniApp(miniAppInfo);
          }
        });
  }

  private void removeMiniAppCallback(String miniAppKey) {
    getMiniAppKeyCallbackMapping().remove(miniAppKey);
  }

  /**
   * Clears every per-mini-app record for a slot. onExit is called before the callback is removed
   * from the map, because the callback is looked up there.
   */
  private void removeMiniAppData(Class<? extends Activity> activityClass) {
    getMiniAppActivityCountMapping().remove(activityClass.getName());

    MiniAppInfo miniAppInfo = findMiniAppInfo(activityClass);
    if (miniAppInfo != null) {
      // Nothing keyed by the mini app is cleared, and onExit is not called, when the class has no
      // stack entry. Only the page count is dropped in that case.
      IMiniAppCallback callback = getMiniAppKeyCallback(miniAppInfo.getMiniAppKey());
      if (callback != null) {
        callback.onExit();
      }

      removeMiniAppCallback(miniAppInfo.getMiniAppKey());
      removeMiniAppStack(miniAppInfo.getMiniAppKey());
      MiniAppConfigCenter.remove(miniAppInfo.getMiniAppKey());
      MiniAppQuickJSFactor.remove(MiniAppType.NEW_TASK, miniAppInfo.getMiniAppKey());
      getMiniAppStartFromSource().remove(miniAppInfo.getMiniAppKey());
      getMiniAppBackgroundCount().remove(miniAppInfo.getMiniAppKey());
      getMiniAppLaunchCallbackMap().remove(miniAppInfo.getMiniAppKey());
    }

    // Sweeps tasks that are now empty from recents once the pages have been finished.
    clearMiniAppHistory();
  }

  private void removeMiniAppStack(String miniAppKey) {
    int index = indexOfCurrentStack(miniAppKey);
    if (index != -1) {
      getMiniAppStack().remove(index);
    }
  }

  /**
   * Returns true only for a URL whose non-empty "path" query parameter names a page. For example,
   * a URL ending "?path=pages/a" gives true, and one with no query gives false.
   */
  public static boolean urlWithTargetPage(String url) {
    boolean result = false;
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      String targetPage = uri.getQueryParameter("path");
      result = !TextUtils.isEmpty(targetPage);
    }
    return result;
  }

  public Map<String, String> getAppMiniStartType() {
    return mMiniAppStartType;
  }

  /**
   * Returns the number of created and not yet destroyed pages of this exact activity class, or 0
   * when none are recorded.
   */
  public int getCurrentMiniAppPageCount(Class<? extends Activity> cls) {
    Integer value = getMiniAppActivityCountMapping().get(cls.getName());
    if (value == null) {
      value = 0;
    }

    return value;
  }

  public Map<String, String> getMiniAppStartFromSource() {
    return mMiniAppStartFromSource;
  }

  public Map<String, Integer> getMiniAppActivityCountMapping() {
    return mMiniAppActivityCountMapping;
  }

  public List<WeakReference<BaseMiniAppActivity>> getMiniAppActivityList() {
    return mMiniAppActivityList;
  }

  public Map<String, Integer> getMiniAppBackgroundCount() {
    return mMiniAppBackgroundCount;
  }

  public IMiniAppCallback getMiniAppKeyCallback(String miniAppKey) {
    return getMiniAppKeyCallbackMapping().get(miniAppKey);
  }

  public Map<String, IMiniAppCallback> getMiniAppKeyCallbackMapping() {
    return mMiniAppKeyCallbackMapping;
  }

  public IMiniAppLaunchCallback getMiniAppLaunchCallback(String miniAppKey) {
    return getMiniAppLaunchCallbackMap().get(miniAppKey);
  }

  /**
   * Prunes only destroyed activities and returns the tracked list itself, so removals made by
   * callers through an iterator change the shared list.
   */
  public List<WeakReference<BaseMiniAppActivity>> getMiniAppList() {
    List<WeakReference<BaseMiniAppActivity>> list = new ArrayList<>();
    list.add(null);
    // 列表中已经被销毁的元素需要被移除
    for (int i = 0; i < getMiniAppActivityList().size(); i++) {
      WeakReference<BaseMiniAppActivity> ref = getMiniAppActivityList().get(i);
      if (ref == null) {
        continue;
      }
      BaseMiniAppActivity item = ref.get();
      if (ActivityUtils.isActivityDestroyed(item)) {
        list.add(ref);
      }
    }

    getMiniAppActivityList().removeAll(list);

    return getMiniAppActivityList();
  }

  /**
   * Negative config values fall back to 3, values above 6 are clamped to 6, and 0 is kept. For
   * example, 10 becomes 6 and -1 becomes 3.
   */
  public int getMiniAppMaxCount() {
    int maxCount = BridgeManager.getInstance().getWebKitConfig().miniAppMaxCount;
    if (maxCount < 0) {
      maxCount = MINIAPP_DEFAULT_COUNT;
    }

    if (maxCount > MINIAPP_MAX_COUNT) {
      maxCount = MINIAPP_MAX_COUNT;
    }

    return maxCount;
  }

  public List<MiniAppInfo> getMiniAppStack() {
    return mMiniAppStack;
  }

  /**
   * Builds a Stack in tracked-list order, so the most recently attached page of the class is
   * popped first.
   */
  public Stack<BaseMiniAppActivity> getTaskActivity(Class<? extends Activity> cls) {
    Stack<BaseMiniAppActivity> stack = new Stack<>();
    for (WeakReference<BaseMiniAppActivity> ref : mMiniAppActivityList) {
      if (ref == null) {
        continue;
      }
      BaseMiniAppActivity item = ref.get();
      if (item == null) {
        continue;
      }
      if (item.getClass() == cls) {
        stack.add(ref.get());
      }
    }

    return stack;
  }

  /**
   * Returns the index of the first entry whose key matches, or -1. TextUtils.equals also lets a
   * null key match an entry whose key is null.
   */
  public int indexOfCurrentStack(String miniAppKey) {
    int index = -1;
    for (int i = 0; i < getMiniAppStack().size(); i++) {
      MiniAppInfo info = getMiniAppStack().get(i);
      if (info == null) {
        continue;
      }

      if (TextUtils.equals(miniAppKey, info.getMiniAppKey())) {
        index = i;
        break;
      }
    }

    return index;
  }

  /**
   * Must be called once with the Application. Every tracked event is limited to
   * BaseMiniAppActivity instances other than MiniAppActivity00.
   */
  public void init(final Application application) {
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every created page increases its class's count and becomes the newest entry in the weak
        // activity list.
        if (activity instanceof BaseMiniAppActivity && isNotSingleTask(activity)) {
          getMiniAppActivityCountMapping().put(
              activity.getClass().getName(),
              getCurrentMiniAppPageCount(activity.getClass()) + 1
          );

          // 跟踪最新的有效activity
          attach(activity);
        }
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BaseMiniAppActivity && isNotSingleTask(activity)) {
          // 小程序减1
          int count = getCurrentMiniAppPageCount(activity.getClass());
          if (count >= 1) {
            getMiniAppActivityCountMapping().put(
                activity.getClass().getName(),
                count - 1
            );
          }

          // 如果小程序全部被干掉了，则通过接口通知业务方
          if (count <= 1) {
            notifyMiniAppExit(activity.getClass(), activity);
          }
          // 跟踪最新的有效的activity
          detach(activity);
        }
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
        if (activity instanceof BaseMiniAppActivity && isNotSingleTask(activity)) {
          // 小程序切换到前台
          onMiniAppFront(activity);
        }
      }

      @Override
      public void onActivityStopped(Activity activity) {
        if (activity instanceof BaseMiniAppActivity && isNotSingleTask(activity)) {
          // The fragments are told their page is hidden first. Then the key's visible-page count
          // is decreased, which can fire HIDE.
          onPageHide(activity);
          // 小程序切换到后台
          onMiniAppBackground(activity.getClass());
        }
      }
    });

    application.registerComponentCallbacks(new ComponentCallbacks2() {
      @Override
      public void onConfigurationChanged(Configuration newConfig) {

      }

      @Override
      public void onLowMemory() {
        // 通知所有的小程序释放掉内存空间
        for (Map.Entry<String, IMiniAppCallback> item : getMiniAppKeyCallbackMapping().entrySet()) {
          // Every registered callback with a non-null value gets a memory warning, whether its
          // mini app is in the foreground or not.
          IMiniAppCallback callback = item.getValue();
          if (callback != null) {
            callback.onMemoryWarning();
          }
        }
      }

      @Override
      public void onTrimMemory(int level) {

      }
    });
  }

  /**
   * Acts only when the top activity is a mini-app page.
   */
  public void moveTaskToBack() {
    Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
    if (!(topActivity instanceof BaseMiniAppActivity)) {
      return;
    }

    // A cap of 0 means nothing may stay in the background. The pages are finished with the data
    // kept, the hide path runs while the callback and stats still exist, and only then is the data
    // removed.
    if (getMiniAppMaxCount() <= 0) {
      // 最大打开数量为0，则不将其切换到后台
      removeMiniApp(topActivity.getClass(), false);

      onMiniAppBackground(topActivity.getClass());

      removeMiniAppData(topActivity.getClass());
    } else {
      // With a positive cap the task is kept alive behind the caller, so a later launch can be a
      // hot start.
      topActivity.moveTaskToBack(true);
      topActivity.overridePendingTransition(
          R.anim.maia_webkit_activity_fade_in,
          R.anim.maia_webkit_activity_slide_out_to_bottom
      );
    }
  }

  public void navigateBack(Class<? extends Activity> activity) {
    navigateBack(activity, 0);
  }

  /**
   * A delta of 1 or less finishes one page. A larger delta is clamped to size - 1, so the bottom
   * page survives. For example, with 4 pages and delta 10, three pages are finished.
   */
  public void navigateBack(Class<? extends Activity> activity, int delta) {
    Stack<BaseMiniAppActivity> stack = getTaskActivity(activity);
    if (delta <= 1) {
      // 返回上一层页面
      finishActivity(stack);
    } else {
      // 返回多层页面
      if (delta >= stack.size()) {
        delta = stack.size() - 1;
      }

      for (int i = 0; i < delta; i++) {
        finishActivity(stack);
      }
    }
  }

  /**
   * Counterpart of onMiniAppFront. The count is decreased but never goes below 0, and HIDE, onHide
   * and the end of the stay statistics happen only when it reaches 0.
   */
  private void onMiniAppBackground(String miniAppKey) {
    if (TextUtils.isEmpty(miniAppKey)) {
      return;
    }

    Integer count = getMiniAppBackgroundCount().get(miniAppKey);
    // A missing count is treated as 1, so the stop becomes 1 to 0 and fires hide.
    if (count == null) {
      count = 1;
    }
    if (count >= 1) {
      count = count - 1;
    }
    getMiniAppBackgroundCount().put(miniAppKey, count);
    if (count == 0) {
      // 切换至后台
      MiniAppQuickJSFactor.get(MiniAppType.NEW_TASK, miniAppKey)
                          .bindMiniAppLifeCycle(MiniAppLifeCycle.HIDE);
      IMiniAppCallback callback = getMiniAppKeyCallback(miniAppKey);
      if (callback != null) {
        callback.onHide();
      }
      MiniAppStatistics.miniAppStayEnd(miniAppKey, getAppMiniStartType().get(miniAppKey));
      LogUtils.d("小程序切换到后台： " + miniAppKey);
    }
  }

  /**
   * Finds the key's slot through its stack entry and closes that slot's pages. The boolean chooses
   * whether the mini app's data is removed too.
   */
  public void removeMiniApp(String miniAppKey, boolean isTest) {
    // 查找小程序key
    int index = indexOfCurrentStack(miniAppKey);
    if (index == -1) {
      return;
    }
    MiniAppInfo info = getMiniAppStack().get(index);
    if (info == null) {
      return;
    }

    removeMiniApp(ACTIVITY_ROUTE_MAPPING.get(info.getRoutePath()), isTest);
  }

  /**
   * Always removes the data as well as the pages.
   */
  public void removeMiniApp(String miniAppKey) {
    removeMiniApp(miniAppKey, true);
  }

  /**
   * Opens an official mini app from a URL whose app key BridgeUtil can extract. It writes extras
   * into the caller's bundle itself, records the launch statistics and opens the route on the main
   * thread.
   */
  public void openPageAsMiniAppEntry(
      Activity activity,
      Bundle bundle,
      IMiniAppLaunchCallback callback
  ) {
    final Bundle argument = bundle;

    String url = argument.getString("url", "");
    if (TextUtils.isEmpty(url)) {
      LogUtils.e("URL can not be NULL");
      return;
    }

    String appKey = BridgeUtil.getAppKeyFromUrl(url);
    if (TextUtils.isEmpty(appKey)) {
      LogUtils.e("Is not a legal URL");
      return;
    }

    // 如果小程序已经打开，则要检查版本是否相同
    // 测试版本进来的，要先关闭掉
    int index = indexOfCurrentStack(appKey);
    // A test build already open under the same key is fully closed, so the official build starts
    // cold in a new slot.
    if (index != -1 && getMiniAppStack().get(index).getMiniAppVersionType() != MiniAppInfo.MINIAPP_TYPE_OFFICIAL) {
      removeMiniApp(appKey);
    }

    setMiniAppLaunchCallback(appKey, callback);

    argument.putInt("page_cell_type", PageCellType.ENTRY_PAG.ordinal());
    argument.putInt("page_cell_title_type",
        PageCellTitleType.ENTRY_PAG.ordinal());
    argument.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
    argument.putInt("miniapp_type", MiniAppType.NEW_TASK.ordinal());
    argument.putString("appkey", appKey);

    // 保存url
    MiniAppCache.saveMiniUrl(appKey, url);

    // "0" is the fallback version passed to MiniAppCache when no temporary version is stored.
    final String versionCode = String.valueOf(0);
    final String miniAppKey = appKey;

    boolean isHasTargetPage = urlWithTargetPage(url);
    long time = 0;
    String tempVersionCode = MiniAppCache.getTempVersionCode(miniAppKey, versionCode);

    // Flags and path are computed before the target-page branch may close the pages. An open mini
    // app therefore keeps its slot path, and the targetPage flag forces CLEAR_TASK.
    int flags = getFlags(miniAppKey, isHasTargetPage);
    String path = getRoutePath(miniAppKey);

    String type = "0";
    if (isHasTargetPage) {
      // 冷启动
      MiniAppStatistics.remove(miniAppKey);
      MiniAppStatistics.setMiniAppType(miniAppKey, MiniAppType.NEW_TASK);
      MiniAppStatistics.miniAppRun(miniAppKey, "2", tempVersionCode, tempVersionCode);
      type = "2";

      // Only the pages are finished, and the stack entry stays, so addMiniApp on arrival moves the
      // key to the top. The 1000 ms delay gives the finishing task time to go before the slot is
      // opened again.
      if (indexOfCurrentStack(appKey) != -1) {
        removeMiniApp(miniAppKey, false);
        time = 1000;
      }

      getAppMiniStartType().put(appKey, MiniAppStatistics.MINIAPP_START_TYPE_COLD);
    } else {
      // Without a target page, a key already in the stack is a hot start, and NEW_TASK alone
      // brings its existing task forward.
      if (indexOfCurrentStack(miniAppKey) != -1) {
        // 热启动
        MiniAppStatistics.setMiniAppType(miniAppKey, MiniAppType.NEW_TASK);
        MiniAppStatistics.miniAppRunHot(miniAppKey,
            MiniAppStatistics.getMiniAppNowVersion(miniAppKey));
        getAppMiniStartType().put(miniAppKey, MiniAppStatistics.MINIAPP_START_TYPE_HOT);
        type = "1";
      } else {
        // 冷启动
        MiniAppStatistics.remove(miniAppKey);
        MiniAppStatistics.setMiniAppType(miniAppKey, MiniAppType.NEW_TASK);
        MiniAppStatistics.miniAppRun(miniAppKey, "1", tempVersionCode, tempVersionCode);
        type = "1";
        getAppMiniStartType().put(miniAppKey, MiniAppStatistics.MINIAPP_START_TYPE_COLD);
      }
    }

    // Source "2" means a launch to a specific page, and "1" means a plain launch.
    getMiniAppStartFromSource().put(miniAppKey, type);

    // Runs right away when time is 0, and after 1000 ms when the pages of a running instance were
    // just closed.
    MainThreadPostUtils.postDelayed(
        () -> {
          RouteProvider.getInstance()
              .getService(JsBridgeService.class)
              .open(
                  activity,
                  argument,
                  flags,
                  path,
                  R.anim.maia_webkit_activity_slide_in_from_bottom,
                  android.R.anim.fade_out,
                  new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                      MiniAppInfo miniAppInfo = new MiniAppInfo();
                      miniAppInfo.setMiniAppKey(miniAppKey);
                      miniAppInfo.setRoutePath(postcard.getPath());
                      // The launch_from_miniapp_id extra is kept on the entry, so resetMiniApp can
                      // put it back when it reopens the mini app.
                      miniAppInfo.setMiniAppVersionType(MiniAppInfo.MINIAPP_TYPE_OFFICIAL);
                      miniAppInfo.setLaunchFromAppKey(argument.getString("launch_from_miniapp_id"));
                      addMiniApp(miniAppInfo);
                    }
                  }
              );
        },
        time
    );
  }

  /**
   * Same flow as the Activity overload, for a plain Context. The route is opened without
   * transition animations, and no launch-source app id is stored on the entry.
   */
  public void openPageAsMiniAppEntry(Context context, Bundle bundle,
      IMiniAppLaunchCallback callback) {
    final Bundle argument = bundle;
    String url = argument.getString("url", "");
    if (TextUtils.isEmpty(url)
    ) {
      LogUtils.e("URL can not be NULL");
      return;
    }

    String appKey = BridgeUtil.getAppKeyFromUrl(url);
    if (TextUtils.isEmpty(appKey)) {
      LogUtils.e("Is not a legal URL");
      return;
    }

    final String versionCode = String.valueOf(0);
    final String miniAppKey = appKey;

    // 如果小程序已经打开，则要检查版本是否相同
    // 测试版本进来的，要先关闭掉
    int index = indexOfCurrentStack(miniAppKey);
    if (index != -1 && getMiniAppStack().get(index).getMiniAppVersionType() != MiniAppInfo.MINIAPP_TYPE_OFFICIAL) {
      removeMiniApp(miniAppKey);
    }

    setMiniAppLaunchCallback(miniAppKey, callback);

    argument.putInt("page_cell_type", PageCellType.ENTRY_PAG.ordinal());
    argument.putInt("page_cell_title_type",
        PageCellTitleType.ENTRY_PAG.ordinal());
    argument.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
    argument.putInt("miniapp_type", MiniAppType.NEW_TASK.ordinal());
    argument.putString("appkey", miniAppKey);

    // 保存url
    MiniAppCache.saveMiniUrl(miniAppKey, url);

    boolean isHasTargetPage = urlWithTargetPage(url);
    long time = 0;
    String tempVersionCode = MiniAppCache.getTempVersionCode(miniAppKey, versionCode);

    int flags = getFlags(miniAppKey, isHasTargetPage);
    String path = getRoutePath(miniAppKey);

    String type = "0";
    if (isHasTargetPage) {
      // 冷启动
      MiniAppStatistics.remove(miniAppKey);
      MiniAppStatistics.setMiniAppType(miniAppKey, MiniAppType.NEW_TASK);
      MiniAppStatistics.miniAppRun(miniAppKey, "2", tempVersionCode, tempVersionCode);
      type = "2";

      if (indexOfCurrentStack(miniAppKey) != -1) {
        removeMiniApp(miniAppKey, false);
        time = 1000;
      }

      getAppMiniStartType().put(miniAppKey, MiniAppStatistics.MINIAPP_START_TYPE_COLD);
    } else {
      if (indexOfCurrentStack(miniAppKey) != -1) {
        // 热启动
        MiniAppStatistics.setMiniAppType(miniAppKey, MiniAppType.NEW_TASK);
        MiniAppStatistics.miniAppRunHot(miniAppKey,
            MiniAppStatistics.getMiniAppNowVersion(miniAppKey));
        getAppMiniStartType().put(miniAppKey, MiniAppStatistics.MINIAPP_START_TYPE_HOT);
        type = "1";
      } else {
        // 冷启动
        MiniAppStatistics.remove(miniAppKey);
        MiniAppStatistics.setMiniAppType(miniAppKey, MiniAppType.NEW_TASK);
        MiniAppStatistics.miniAppRun(miniAppKey, "1", tempVersionCode, tempVersionCode);
        type = "1";
        getAppMiniStartType().put(miniAppKey, MiniAppStatistics.MINIAPP_START_TYPE_COLD);
      }
    }

    getMiniAppStartFromSource().put(miniAppKey, type);

    MainThreadPostUtils.postDelayed(
        () -> {
          RouteProvider.getInstance()
              .getService(JsBridgeService.class)
              .open(
                  context,
                  argument,
                  flags,
                  path,
                  new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                      MiniAppInfo miniAppInfo = new MiniAppInfo();
                      miniAppInfo.setMiniAppKey(miniAppKey);
                      miniAppInfo.setRoutePath(postcard.getPath());
                      miniAppInfo.setMiniAppVersionType(MiniAppInfo.MINIAPP_TYPE_OFFICIAL);
                      addMiniApp(miniAppInfo);
                    }
                  }
              );
        },
        time
    );
  }

  /**
   * Resolves the key's current or first free slot and hands the relaunch to
   * MiniAppPageManagerUtil.
   */
  public void openPageAsMiniAppReLaunch(
      Activity activity,
      MiniAppConfigModel miniApp,
      int destroyType,
      Bundle bundle) {
    String path = getRoutePath(miniApp.getMiniAppKey());
    MiniAppPageManagerUtil.openPageAsMiniAppReLaunch(
        activity,
        miniApp,
        destroyType,
        path,
        bundle
    );
  }

  /**
   * Note the argument order: bundle comes before the route path here, unlike the relaunch and
   * secondary calls.
   */
  public void openPageAsMiniAppRedirect(
      Activity activity,
      MiniAppConfigModel miniApp,
      int destroyType,
      Bundle bundle
  ) {
    MiniAppPageManagerUtil.openPageAsMiniAppRedirect(
        activity,
        miniApp,
        destroyType,
        bundle,
        getRoutePath(miniApp.getMiniAppKey())
    );
  }

  /**
   * Passes the route path before the bundle, as the relaunch call does.
   */
  public void openPageAsMiniAppSecondary(
      Activity activity,
      MiniAppConfigModel miniApp,
      int destroyType,
      Bundle bundle
  ) {
    MiniAppPageManagerUtil.openPageAsMiniAppSecondary(
        activity,
        miniApp,
        destroyType,
        getRoutePath(miniApp.getMiniAppKey()),
        bundle
    );
  }

  /**
   * Loads a test build from a QR code string. Each exit reports through loadCallback: onStart
   * first, then error and onCompleted on a validation failure, or onCompleted once the download
   * finishes.
   */
  public void openPageAsMiniAppTestEntry(
      Activity activity,
      String qrcodeUrl,
      Bundle bundle,
      IMiniAppCallback lifeCycleCallback,
      IMiniAppLoadMessageCallback loadCallback
  ) {
    if (loadCallback != null) {
      loadCallback.onStart();
    }

    if (TextUtils.isEmpty(qrcodeUrl)) {
      if (loadCallback != null) {
        loadCallback.error("QRCodeStr can not be NULL");
        loadCallback.onCompleted();
      }
      LogUtils.e("QRCodeStr can not be NULL");
      return;
    }

    if (!(activity instanceof FragmentActivity)) {
      if (loadCallback != null) {
        loadCallback.error("The activity cannot be instanceof FragmentActivity");
        loadCallback.onCompleted();
      }
      LogUtils.e("The activity cannot be instanceof FragmentActivity");
      return;
    }

    // The provider is tied to a FragmentActivity, which is why the type check above rejects other
    // activities.
    MiniAppTestProvider miniAppTestProvider =
        MiniAppTestProvider.get((FragmentActivity) activity, qrcodeUrl);
    miniAppTestProvider.startTask(new MiniAppTestProvider.LoadWatcher() {
      @Override
      public void onComplete(
          File zipFile,
          String version,
          int versionCode,
          String miniAppName,
          String miniAppIcon,
          BridgeOffLineStatus status) {
        // The test build opens only when the downloaded zip exists on disk.
        if (zipFile != null && zipFile.exists()) {
          openTestAppEntry(
              version,
              miniAppName,
              miniAppIcon,
              versionCode,
              bundle,
              activity,
              lifeCycleCallback
          );
        } else {
          if (loadCallback != null) {
            // The KEEP and UPDATED statuses do not count as errors even without a zip, and any
            // other status reports its message.
            if (status.getStatus() != BridgeOffLineStatus.KEEP.getStatus() &&
                status.getStatus() != BridgeOffLineStatus.UPDATED.getStatus()) {
              loadCallback.error(status.getMessage());
            }
          }
        }

        // onCompleted is called whether or not the test build opened.
        if (loadCallback != null) {
          loadCallback.onCompleted();
        }
      }

      @Override
      public void onStart() {
      }
    });
  }

  /**
   * Collects the slot classes of every stack entry first. Each slot's pages are then finished
   * without per-app cleanup, and clearAllData wipes all the data at once.
   */
  public void removeAllMiniApp() {
    // 记录所有需要关闭的小程序
    List<Class<? extends Activity>> list = new ArrayList<>();
    for (MiniAppInfo item : getMiniAppStack()) {
      if (item == null) {
        continue;
      }

      Class<? extends Activity> cls = ACTIVITY_ROUTE_MAPPING.get(item.getRoutePath());
      if (cls == null) {
        continue;
      }

      list.add(cls);
    }
    // With nothing in the stack, clearAllData is skipped too.
    if (list.isEmpty()) {
      return;
    }

    // 逐个关闭已打开的小程序
    Iterator<Class<? extends Activity>> iterator = list.iterator();
    while (iterator.hasNext()) {
      Class<? extends Activity> item = iterator.next();
      if (item == null) {
        iterator.remove();
        continue;
      }

      removeMiniApp(item, false);
    }

    clearAllData();
  }

  /**
   * Finishes every live page of exactly this class and drops it from the tracked list. A null
   * class does nothing.
   */
  public void removeMiniApp(Class<? extends Activity> cls, boolean isTest) {
    if (cls == null) {
      return;
    }

    // Iterates the shared tracked list, so iterator.remove drops references directly from the
    // state.
    List<WeakReference<BaseMiniAppActivity>> list = getMiniAppList();
    if (list == null || list.isEmpty()) {
      list = new ArrayList<>();
    }

    Iterator<WeakReference<BaseMiniAppActivity>> iterator = list.iterator();
    while (iterator.hasNext()) {
      WeakReference<BaseMiniAppActivity> next = iterator.next();
      if (next == null) {
        iterator.remove();
        continue;
      }

      BaseMiniAppActivity item = next.get();
      if (item == null) {
        iterator.remove();
        continue;
      }

      if (item.getClass() == cls) {
        iterator.remove();
        // The list entry is dropped before finishing, and the detach that runs later in
        // onActivityDestroyed finds nothing left to remove.
        finishAndRemoveTask(item);
      }
    }

    // When the flag is true, the stack entry, callbacks and stats for the slot are also cleared.
    if (isTest) {
      removeMiniAppData(cls);
    }
  }

  /**
   * Restarts the mini app shown by this activity. The reopen is scheduled 1500 ms ahead, then this
   * slot's pages are finished right away while the stack entry, saved URL and callbacks are kept.
   */
  public void resetMiniApp(final FragmentActivity activity) {
    if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
      return;
    }

    Bundle arguments = MiniAppUtils.getArguments(activity);
    if (arguments == null) {
      arguments = new Bundle();
    } else {
      // The arguments are cloned, so extras added before the reopen do not change the finishing
      // activity's bundle.
      arguments = (Bundle) arguments.clone();
    }

    final MiniAppInfo info = findMiniAppInfo(activity.getClass());
    final int type = info.getMiniAppVersionType();
    final int versionCode = info.getVersionCode();
    final String appKey = info.getMiniAppKey();
    final String launchFromAppKey = info.getLaunchFromAppKey();
    final Bundle finalBundle = arguments;
    // Type, version, key and launch source are read now, because the delayed task runs after this
    // activity is gone.
    MainThreadPostUtils.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
            if (topActivity == null) {
              return;
            }

            // 获取小程序地址
            String url = MiniAppCache.getMiniUrl(appKey, "");

            Bundle temp = finalBundle;
            temp.putString("url", url);
            temp.putString("launch_from_miniapp_id", launchFromAppKey);
            // Type 0 reopens through the official entry path with the saved URL. Any other type
            // reopens as a test build with the stored versionCode.
            if (type == 0) {
              // 如果是正式版小程序，则走openPageAsMiniAppEntry
              openPageAsMiniAppEntry(topActivity, temp, null);
            } else {
              // All three version statistics are set to the same value, so the test relaunch
              // records no version change.
              MiniAppStatistics.setMiniAppNowVersion(appKey, String.valueOf(versionCode));
              MiniAppStatistics.setMiniAppOldVersion(appKey, String.valueOf(versionCode));
              MiniAppStatistics.setMiniAppNewVersion(appKey, String.valueOf(versionCode));
              openTestAppEntry(
                  appKey,
                  "",
                  "",
                  versionCode,
                  temp,
                  topActivity,
                  null
              );
            }
          }
        },
        1500
    );

    // 关闭自己
    removeMiniApp(activity.getClass(), false);
  }

  /**
   * 设置小程序打开来源回调
   */
  public void setMiniAppLaunchCallback(String miniAppKey, IMiniAppLaunchCallback callback) {
    // Replaces any earlier callback for the key, and a null callback is stored as is.
    getMiniAppLaunchCallbackMap().put(miniAppKey, callback);
  }

  /**
   * Holds the singleton, so it is created only when getInstance first needs it.
   */
  public static class Holder {

    private static final MiniAppPageManager mInstance = new MiniAppPageManager();

    private Holder() {
    }
  }
}
