/*
 * Mutable settings for the web container, covering the X5 engine, long-press actions, status bar,
 * orientation, login injection, mini-app limits and the download location. Instances come only
 * from create, which fills in a default set; callers then change the public fields directly.
 * Fields that create does not touch, such as useX5Webkit, isLongClickCopy, isDebug, downPath,
 * protocols, moreOptions and fastAppBuildPackages, keep the Java defaults of false or null.
 */
package com.calsalia.app.maia.base.common.http;

import android.content.pm.ActivityInfo;

import com.calsalia.app.maia.base.R;
import com.calsalia.app.maia.base.common.RootFileType;
import com.calsalia.app.maia.base.common.miniapp.MoreOptionsItemModel;
import com.calsalia.app.maia.base.entity.FastAppBuildPackageInfo;
import com.calsalia.app.maia.webkit.ILoginInfo;

import java.util.Collection;
import java.util.List;

public class WebKitConfig {

  /**
   * 是否使用X5
   */
  public boolean enableX5;
  /**
   * X5是否初始化成功
   */
  public boolean enableX5Success;
  /**
   * 是否使用X5内核
   */
  public boolean useX5Webkit;
  /**
   * 是否自动注入登录接口
   */
  public boolean isInjectLoginJs;
  /**
   * 是否需要长按保存图片功能
   */
  public boolean isLongClickSavePicture;
  /**
   * 是否允许长按复制文本
   */
  public boolean isLongClickCopy;

  /**
   * 是否显示进度条
   */
  public boolean isShowProgressView;

  /**
   * 状态栏亮色/暗色模式
   */
  public boolean statusBarLightMode;

  /**
   * 状态栏颜色
   */
  public int statusBarColor;

  /**
   * 屏幕方向
   */
  public int orientation;

  /**
   * 登录对象
   */
  public ILoginInfo loginInfo;

  /**
   * 根文件夹类型
   */
  public RootFileType rootFileType;

  /**
   * 是否允许获取mac地址
   */
  public boolean isAllowMac;

  /**
   * 是否需要拦截401错误
   */
  public boolean interceptUnauth;

  /**
   * 版本不支持提示信息
   */
  public String versionNoSupportMsg = "SDK版本不匹配";

  /**
   * 是否显示返回的文案
   */
  public boolean isShowBackTextForTitleBar;

  /**
   * 是否使用缓存下载文件
   */
  public boolean isDownloadFileUseCache;

  /**
   * 调试模式
   */
  public boolean isDebug;

  /**
   * 是否使用X5浏览文件
   */
  public boolean isUseX5FileBrowse;

  /**
   * Private so that every instance passes through create and starts from its defaults.
   */
  private WebKitConfig() {
  }

  public static WebKitConfig create() {
    WebKitConfig webKitConfig = new WebKitConfig();
    webKitConfig.enableX5 = true;
    webKitConfig.isInjectLoginJs = false;
    webKitConfig.isLongClickSavePicture = true;
    webKitConfig.isShowProgressView = false;
    webKitConfig.isAllowMac = true;
    webKitConfig.statusBarLightMode = false;
    // Holds a color resource id, not a packed ARGB value, so it must be resolved through resources
    // before use.
    webKitConfig.statusBarColor = R.color.maia_base_theme_primary;
    webKitConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // Mini-apps open over https unless a caller switches the protocol.
    webKitConfig.fastAppProtocol = FastAppProtocol.https;
    webKitConfig.fastAppEnv = -1;
    webKitConfig.miniAppEnv = -1;
    webKitConfig.floatWindowCount = 3;
    webKitConfig.miniAppMaxCount = 3;
    webKitConfig.miniAppPageMaxCount = 10;
    webKitConfig.rootFileType = RootFileType.DEFAULT;
    webKitConfig.interceptUnauth = false;
    webKitConfig.isShowBackTextForTitleBar = true;
    return webKitConfig;
  }

  /**
   * Accessor pair over the public loginInfo field; the field and these methods reach the same
   * value.
   */
  public ILoginInfo getLoginInfo() {
    return loginInfo;
  }

  public void setLoginInfo(ILoginInfo loginInfo) {
    this.loginInfo = loginInfo;
  }

  /**
   * 小应用打开使用的协议
   */
  public enum FastAppProtocol {
    /**
     * Constants are lowercase, so name() returns "https" for the default and valueOf needs the
     * exact lowercase spelling.
     */
    https,
    longfor
  }

  /**
   * 小应用使用的协议
   */
  public FastAppProtocol fastAppProtocol;

  /**
   * 小应用环境
   */
  public int fastAppEnv;

  /**
   * 小应用打包的包信息
   */
  public List<FastAppBuildPackageInfo> fastAppBuildPackages;

  /**
   * 更多菜单选项
   */
  public List<MoreOptionsItemModel> moreOptions;

  /**
   * 小程序环境
   */
  public int miniAppEnv;

  /**
   * 悬浮窗个数
   */
  public int floatWindowCount;

  /**
   * 小程序可以同时打开的最大个数
   */
  public int miniAppMaxCount;

  /**
   * 小程序同一个页面最多可以打开的页面数量
   */
  public int miniAppPageMaxCount;

  /**
   * 下载路径
   */
  public String downPath;

  /**
   * 支持的协议
   */
  public Collection<String> protocols;
}
