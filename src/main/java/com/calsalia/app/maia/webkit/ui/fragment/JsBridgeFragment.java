package com.calsalia.app.maia.webkit.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.WebTitleButtonType;
import com.calsalia.app.maia.base.common.miniapp.MoreOptionsItemModel;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.base.entity.FastAppBuildPackageInfo;
import com.calsalia.app.maia.base.entity.FunType;
import com.calsalia.app.maia.base.entity.IFastAppCallback;
import com.calsalia.app.maia.base.entity.IMaiaWebChromeClient;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IMaiaWebViewClient;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.entity.JsCallbakNormalMessage;
import com.calsalia.app.maia.base.entity.JsCallbakStickyMessage;
import com.calsalia.app.maia.base.entity.JsMessage;
import com.calsalia.app.maia.base.entity.JsMessageWhenPageFinish;
import com.calsalia.app.maia.base.entity.LoadInfo;
import com.calsalia.app.maia.base.entity.PageMessage;
import com.calsalia.app.maia.base.entity.ResultMessage;
import com.calsalia.app.maia.base.entity.VideoPlayCallback;
import com.calsalia.app.maia.base.entity.WebBottomButtonBean;
import com.calsalia.app.maia.base.entity.WebFloatBean;
import com.calsalia.app.maia.base.entity.WebLoadInfo;
import com.calsalia.app.maia.base.entity.WebSettings;
import com.calsalia.app.maia.base.entity.WebTitleButton;
import com.calsalia.app.maia.base.entity.WebTitleStyle;
import com.calsalia.app.maia.base.ui.widget.statusbar.StatusBarColor;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.BridgeWebChromeClient;
import com.calsalia.app.maia.webkit.BridgeWebView;
import com.calsalia.app.maia.webkit.BridgeWebViewClient;
import com.calsalia.app.maia.webkit.BridgeX5WebChromeClient;
import com.calsalia.app.maia.webkit.BridgeX5WebView;
import com.calsalia.app.maia.webkit.BridgeX5WebViewClient;
import com.calsalia.app.maia.webkit.ICreateConfigViewCallback;
import com.calsalia.app.maia.webkit.ICreateViewCallback;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.PageTitleClickListener;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.WebPageClosedListener;
import com.calsalia.app.maia.webkit.callback.IBroswerCallBack;
import com.calsalia.app.maia.webkit.callback.IMiniAppCallBack;
import com.calsalia.app.maia.webkit.callback.INavBarCallBack;
import com.calsalia.app.maia.webkit.callback.INavigationListener;
import com.calsalia.app.maia.webkit.callback.IUploadCallBack;
import com.calsalia.app.maia.webkit.common.BridgeClientProvider;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.FastAppLoadRate;
import com.calsalia.app.maia.webkit.common.KeyBoardListener;
import com.calsalia.app.maia.webkit.common.MaiaWebViewProvider;
import com.calsalia.app.maia.webkit.common.PageManager;
import com.calsalia.app.maia.webkit.common.WebkitSharp;
import com.calsalia.app.maia.webkit.download.BrowserDownListener;
import com.calsalia.app.maia.webkit.download.BrowserDownX5Listener;
import com.calsalia.app.maia.webkit.floatwindow.FloatWindowManager;
import com.calsalia.app.maia.webkit.floatwindow.bottom.FloatWindowBottomDialog;
import com.calsalia.app.maia.webkit.floatwindow.bridge.FloatWindowHandler;
import com.calsalia.app.maia.webkit.floatwindow.bridge.IFloatWindowCallBack;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeStackManager;
import com.calsalia.app.maia.webkit.handler.AudioHandler;
import com.calsalia.app.maia.webkit.handler.BrowserHandler;
import com.calsalia.app.maia.webkit.handler.BundleHandler;
import com.calsalia.app.maia.webkit.handler.CacheHandler;
import com.calsalia.app.maia.webkit.handler.DeviceHandler;
import com.calsalia.app.maia.webkit.handler.DownloadHandler;
import com.calsalia.app.maia.webkit.handler.FaceHandler;
import com.calsalia.app.maia.webkit.handler.FastAppHandler;
import com.calsalia.app.maia.webkit.handler.KeyboardHandler;
import com.calsalia.app.maia.webkit.handler.LoginHandler;
import com.calsalia.app.maia.webkit.handler.LogrHandler;
import com.calsalia.app.maia.webkit.handler.MapHandler;
import com.calsalia.app.maia.webkit.handler.MediaHandler;
import com.calsalia.app.maia.webkit.handler.MessageHandler;
import com.calsalia.app.maia.webkit.handler.NFCHandler;
import com.calsalia.app.maia.webkit.handler.NavBarHandler;
import com.calsalia.app.maia.webkit.handler.NavigationHandler;
import com.calsalia.app.maia.webkit.handler.NetWorkHandler;
import com.calsalia.app.maia.webkit.handler.OpenFileHandler;
import com.calsalia.app.maia.webkit.handler.PayHandler;
import com.calsalia.app.maia.webkit.handler.ResourceHandler;
import com.calsalia.app.maia.webkit.handler.ShareDialogHandler;
import com.calsalia.app.maia.webkit.handler.SignaturePadHandler;
import com.calsalia.app.maia.webkit.handler.TypeStatus;
import com.calsalia.app.maia.webkit.handler.VideoHandler;
import com.calsalia.app.maia.webkit.handler.WWShareHandler;
import com.calsalia.app.maia.webkit.handler.WechatHandler;
import com.calsalia.app.maia.webkit.handler.WxShareHandler;
import com.calsalia.app.maia.webkit.handler.XFAudioHandler;
import com.calsalia.app.maia.webkit.handler.miniapp.MiniAppHandler;
import com.calsalia.app.maia.webkit.handler.miniapp.MiniAppInteractionHandler;
import com.calsalia.app.maia.webkit.handler.miniapp.MiniAppLoginInfoHandler;
import com.calsalia.app.maia.webkit.handler.miniapp.MiniAppRouterHandler;
import com.calsalia.app.maia.webkit.handler.miniapp.MiniAppStorageHandler;
import com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment;
import com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigCenter;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerStand;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.mini.type.MiniAppArgument;
import com.calsalia.app.maia.webkit.mini.type.MiniAppPageLifeCycle;
import com.calsalia.app.maia.webkit.offline.BridgeLocalOfflineModel;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineCache;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineCheckVersionCallback;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineProvider;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineUtils;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.PageCellTitleType;
import com.calsalia.app.maia.webkit.type.PageCellType;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.calsalia.app.maia.webkit.ui.activity.JsBridgeActivity;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.EventBusUtils;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.calsalia.app.maia.webkit.view.actionbar.ActionBarButton;
import com.calsalia.app.maia.webkit.view.actionbar.MiniAppCustomActionBar;
import com.calsalia.app.maia.webkit.view.actionbar.WebActionBarContainer;
import com.calsalia.app.maia.webkit.view.dialog.DialogWithHintBuilder;
import com.calsalia.app.maia.webkit.view.dialog.holder.OnItemClickListener;
import com.calsalia.app.maia.webkit.view.indicator.AnimProgressIndicatorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ARouter path lets other modules get this fragment by route string instead of by class
 * reference.
 */
@Route(path = "/maia_jsbridge/page/jsbridgefragment")
public class JsBridgeFragment extends BaseFragment implements INavBarCallBack, IBroswerCallBack,
        INavigationListener, IPageProgress, IFastAppCallback, IMiniAppCallBack {

    /**
     * Request code that jumpToWeb uses when it opens a child page. On RESULT_OK, onActivityResult
     * takes the child's "js" extra, which setJsResult put there, and runs it in this page.
     */
    public static final int JS_FOR_RESULT = 1500;
    /**
     * Request code for login pages. On RESULT_OK, onActivityResult runs the "login_js_callback"
     * extra in this page.
     */
    public static final int JS_FOR_LOGIN_RESULT = 1501;

    /**
     * Action name shared by the title-button switch and its reload check.
     */
    private static final String   RELOAD               = "reload";
    /**
     * Script run in the page each time the title is tapped while titleMode is 1.
     */
    private static final String   TITLE_CLICK_JS_CALLBACK = "mawkClickTitle()";

    /**
     * On RESULT_OK, results for this code and REQUEST_CODE_FILE go to the "upload" handler in
     * BundleHandlerContainer, as image data and file data respectively.
     */
    public static final int REQUEST_CODE_PHOTO = 1502;
    public static final int REQUEST_CODE_FILE  = 1503;

    /**
     * Its layout params are reused as the params for every child added to mWebViewContainer: the
     * web view, the error holder and the loading overlay.
     */
    private ViewGroup mRootContainer;
    /**
     * Thin progress bar driven by showIndicator and hideIndicator; it is hidden at all times when
     * showIndicator is false.
     */
    private AnimProgressIndicatorView  mIndicatorView;
    /**
     * Holds the web view, the error holder and the page loading overlay. initTitleBar sets its top
     * padding so content sits below or under the title bar.
     */
    private ViewGroup mWebViewContainer;
    /**
     * Fast-app download progress bar; downloadProgressText writes its id_browser_loading_text
     * label.
     */
    private RelativeLayout mLoadingView;
    /**
     * Empty holder built by createPageErrorView. showPageError swaps the network or service error
     * view into it.
     */
    private ViewGroup mPageErrorView;
    /**
     * Overlay shown during the first load only, because hideLoading clears showPageLoading after
     * the overlay is hidden once.
     */
    private View mPageLoadingView;
    private View mNetErrorView;
    private View mServiceErrorView;

    /**
     * Created in onInflated by getMaiaWebView; isUseX5Webkit decides whether it is a
     * BridgeX5WebView or a BridgeWebView.
     */
    private IMaiaWebView        mWebView;
    /**
     * Must belong to the same family as mWebView; if it does not, onInflated logs an error and
     * does not attach it.
     */
    private IMaiaWebViewClient       mWebViewClient;
    private IMaiaWebChromeClient     mWebChromeClient;

    /**
     * Starts as the argument URL. doLoadFastApp, a successful onPageFinished and onPageError (with
     * the failing URL) overwrite it, so a reload targets the last page reached rather than the
     * first.
     */
    private String              url;
    /**
     * True until the first onPageFinished; gates the fast-app run statistic in doLoad and the
     * one-time startWriteEvent report.
     */
    private boolean             isFirstPageLoad              = true;
    /**
     * Empty unless the arguments carry a "param_header" Map. It is sent with every loadUrl and
     * passed on to child pages by jumpToWeb.
     */
    private Map<String, String> header                = Collections.emptyMap();
    private boolean             dealHttpError;
    /**
     * While true, onStart and onStop leave EventBus registration alone; onHiddenChanged registers
     * and unregisters instead.
     */
    private boolean             isHidden                     = false;
    private String              appkey;
    private long                startCountDown;
    private String              paramExtend;
    private boolean             scrollMonitor;
    private boolean             webErrorMonitor;
    private String              extra;
    /**
     * When the arguments do not set it, onInflated derives it from the URL. It decides whether
     * loadFastApp may load an existing local file directly.
     */
    private boolean             isFastAppEntry;
    /**
     * 1 makes the title bar always show its close button (setShowCloseAlway); any other value
     * leaves this to the title bar.
     */
    private int                 closeVisibleMode;
    public boolean isUseX5Webkit;
    public boolean isUseX5FileBrowse;

    private boolean               isShowProgressView;
    /**
     * Last download percentage written to the progress text; a new value is shown only when it is
     * at least FAST_APP_LOADING_MIN_SETP above this one.
     */
    public int                    fastAppDownProgress;
    /**
     * Same throttle as fastAppDownProgress, applied to the unzip phase.
     */
    public int                    fastAppUnZipProgress;
    private boolean               mIsInputShowAudio = true;

    /**
     * Index 0 is loaded when NetUtils reports that the error page should show. Index 1 is loaded
     * when a page or offline file cannot be found. onPageFinished treats arriving at either URL as
     * a missing page.
     */
    private static final String[] TIPS_PAGE_URL = new String[] { "file:///android_asset/lose.html",
            "file:///android_asset/404.html" };

    private String                                    titleBarRightDrawable;

    private String                 mPageFromSource;

    /**
     * Holds the four title buttons in the order left first, left second, right first, right
     * second; any entry may be null. onInflated hands this same list to the scroll listener, so
     * setButtons clears and refills it rather than replacing it.
     */
    private List<ButtonBean>       buttonBeans                  = new ArrayList<>();
    /**
     * The initial true applies only when there are no arguments; param() otherwise reads
     * "is_float_window" with a default of false.
     */
    private boolean                isFloatWindow                 = true;
    /**
     * Business buttons that the page sets through the floatWindow handler's configCustom; shown in
     * the bottom float dialog.
     */
    private List<WebBottomButtonBean> customBeans                  = new ArrayList<>();
    /**
     * Platform buttons for the current float window id, loaded in param().
     */
    private List<WebBottomButtonBean> systemBeans                  = new ArrayList<>();
    /**
     * Configuration of the current float page; set by param() only in float-window mode, and
     * showBottomFloatDialog does nothing while it is null.
     */
    private WebFloatBean           webFloatBean;
    /**
     * Read from the arguments as enum ordinals; jumpToWeb writes SECONDARY_PAG into the bundles of
     * the pages it opens.
     */
    private PageCellType           mPageCellType                = PageCellType.ENTRY_PAG;
    private PageCellTitleType      mPageCellTitleType           = PageCellTitleType.ENTRY_PAG;
    private WebkitType             mWebkitType                  = WebkitType.DEFAULT;
    private MiniAppType            mMiniAppType                 = MiniAppType.NEW_TASK;
    /**
     * Together with MINI_APP type, selects initMiniAppCustomStyle instead of the standard title
     * bar.
     */
    private boolean                mIsMiniAppCustomStyle;

    private String                 miniAppName;
    private String                 miniAppIcon;
    private int                    miniAppVersionType;

    private String                 optionDialogTitle;
    private String                 optionDialogIcon;
    /**
     * Entries for the more-options dialog. clickOptionView replaces a null or empty list with a
     * new empty list.
     */
    private List<MoreOptionsItemModel> optionItemModels;

    /**
     * Gates load failure and load time reports. It is cleared only in the non-mini-app branch of
     * onPageFinished, after the onLoad lifecycle script has been sent.
     */
    private boolean                mIsFirstLoad                 = true;

    /**
     * Title bar used only in mini-app custom style; initMiniAppCustomStyle places it below the
     * status bar.
     */
    private MiniAppCustomActionBar customTitleBar;
    private String                 strTitle;
    private String                 strTitleBarBackText; // H5控件返回名称
    private boolean                mIsShowTitleBarBackText;    // H5控件返回名称是否显示
    /**
     * Standard title bar. Most title methods dereference it, so they should only run after
     * onInflated has found it.
     */
    private WebActionBarContainer  titleBar;
    /**
     * Last title reported by the page. onPageFinished applies it again because the title may
     * arrive before the page finishes loading.
     */
    private String                 strReceivedTitle;
    private int                    statusBarColor;            // 状态栏颜色
    private int                    textColor;                 // 标题栏文字颜色
    private int                    backRes;                   // 返回图标
    private int                    titleBarBackgroundColor;   // 标题栏背景色
    private boolean                statusBarLightMode;        // 状态栏文字颜色模式
    private int                    indicatorColor;            // 标题进度条颜色
    private int                    htmlTitle;                 // 是否使用H5标题
    /**
     * 1 turns on drop-down mode: a right-hand title drawable and a title tap handler. Any other
     * value clears the drawable.
     */
    private int                    titleMode;                 // 下拉菜单模式
    private int                    orientation                  = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // 横竖屏
    private int                    titleBarType;
    private int                    titleBarStyle;
    private int                    mode;                      // 模式 0-普通 1-activity全屏 2-webview全屏
    private boolean                customStatusBar;
    /**
     * createPageLoadingView can force this to true when a configured loading view exists;
     * hideLoading sets it to false after the first hide.
     */
    private boolean                showPageLoading;           // 首页是否显示loading
    /**
     * Defaults to true only for URLs of type UrlType.OTHER.
     */
    private boolean                showIndicator;
    /**
     * Chooses the config view callbacks, which also receive a page-stack index, over the plain
     * view callbacks.
     */
    private boolean                isShowConfigView;
    private boolean                isCusCors;
    /**
     * When true, fast-app URLs load through their file URI instead of the offline download flow.
     */
    private boolean                isFileScheme;
    private boolean                isInjectLoginJs;
    private boolean                isForceUseCache;            // 强制使用离线缓存
    /**
     * Set by lockBack. While true, doBack and doClose only send the lock-back script to the page.
     */
    private boolean                isLockBack;
    /**
     * Used when indicatorColor is -1.
     */
    private int                    defaultIndicatorColor        = R.color.maia_webkit_colorDark;

    /**
     * Kept as a field so the same instance can be registered and also receive activity results;
     * the same holds for resourceHandler and mediaHandler.
     */
    private NavigationHandler            navigationHandler;
    private ResourceHandler              resourceHandler;
    private MediaHandler                 mediaHandler;

    /**
     * Taken from BundleHandlerContainer in onInflated, which then clears the container's copy so
     * each listener belongs to a single fragment; called in onDestroy.
     */
    private WebPageClosedListener        mPageClosedListener;
    private IPageProgress                mCurrentPageProgressListener;  // 监听当前网页
    private IPageProgress                mPageProgressListener;         // 监听所有网页

    /**
     * -1 by default. jumpToWeb fills it from PageManager the first time it is needed, and it
     * passes on unchanged to descendant pages.
     */
    private int                          mWebStackPosition;           // 当前网页在页面栈中的位置
    private boolean                      mIsNativeStartWeb;           // 当前网页是否通过Native启动

    /**
     * Set by showLoading; hideLoading and the first onPageFinished compute elapsed load time from
     * it.
     */
    private long                  loadStartTime;

    /**
     * Set only when loadFastApp takes the download path. The page callbacks pass start, progress,
     * success and failure to it so the progress text covers the whole pipeline.
     */
    private BridgeOffLineProvider.PageLoadListener       mFastAppPageLoadListener;
    /**
     * Chooses the left button that initEasyTitleBar builds; param() overwrites it only when the
     * arguments carry the key.
     */
    private WebTitleButtonType                       webTitleButtonType = WebTitleButtonType.backclose;

    /**
     * Lets a page opened at a given path count as the mini-app launch for run success and failure
     * statistics, as the entry page does.
     */
    private boolean                             mLaunchFromAssignPath;
    private String                             mPath;

    private HashMap<String, String>             mQuery;

    /**
     * Shows the go-home button; jumpToWeb sets it on redirects away from the index path.
     */
    private boolean                             mIsMiniAppRedirectPage;

    /**
     * The host activity's result carries the script as the "js" extra with RESULT_OK, so the page
     * that opened this one runs it in onActivityResult when this page finishes.
     */
    @Override
    public void setJsResult(String js) {
        Intent intent = new Intent();
        intent.putExtra("js", js);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void setTitle(final String title) {
        LogUtils.d(title);
        // An empty title is ignored and the current title stays. Calling setTitleMode again keeps
        // the drop-down drawable and tap handler in step with the new title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
            titleBar.setHomeTitle(title);
            setTitleMode(titleMode, titleBarRightDrawable);
        }
    }

    @Override
    public void setTitle(int status, int textColor, final int barColor, final boolean statusBarTextLightMode) {
        LogUtils.d(status + "|" + textColor + "|" + barColor + "|" + statusBarTextLightMode);
        // A zero argument means "leave unchanged", for each colour separately.
        if (textColor != 0) {
            titleBar.setTitleBarTextColor(textColor);
        }
        if (barColor != 0) {
            titleBar.setTitleBarBackgroundColor(barColor);
        }
        // The status bar colour and text mode change only for pages that manage their own status
        // bar. setStatusBarColor's result goes to titleBar.setStatusBarTop.
        if (customStatusBar) {
            if (status != 0) {
                boolean result = StatusBarColor.setStatusBarColor(getActivity(), status, true);
                titleBar.setStatusBarTop(result);
            }
            setStatusBarMode(statusBarTextLightMode);
        }
    }

    @Override
    public void setTitleMode(int _titleMode, String drawable) {
        // Both values are stored so that setTitle can apply them again later.
        titleMode = _titleMode;
        titleBarRightDrawable = drawable;

        // 下拉菜单样式
        if (titleMode != 1) {
            titleBar.cleanTitleRightDrawable();
        } else {
            // 默认下拉菜单的样式
            if (StringUtils.isNotEmpty(drawable)) {
                // The drawable is chosen in this order: an explicit name, the mini-app icon for
                // new-task mini apps, then the default icon.
                titleBar.setTitleRightDrawable(drawable);
            } else {
                if (mWebkitType == WebkitType.MINI_APP && MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                    titleBar.setTitleRightDrawable("maia_webkit_mini_title_right");
                } else {
                    titleBar.setTitleRightDrawable("maia_webkit_title_right");
                }
            }
            // A tap first gives the global PageTitleClickListener the web view's current URL and
            // the title text, then runs TITLE_CLICK_JS_CALLBACK in the page.
            titleBar.setTileViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    final PageTitleClickListener listener =
                            BundleHandlerContainer.getInstance().getPageTitleClickListener();
                    if (listener != null) {
                        // detect calls whichever onDetect overload matches the concrete web view
                        // class; this pattern repeats throughout the fragment.
                        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                            @Override
                            public void onDetect(BridgeWebView webView) {
                                listener.onClick(webView.getUrl(), titleBar.getTitleText());
                            }

                            @Override
                            public void onDetect(BridgeX5WebView webView) {
                                listener.onClick(webView.getUrl(), titleBar.getTitleText());
                            }
                        });
                    }

                    // 标题栏点击回调给h5
                    BridgeUtil.callJS(mWebView, TITLE_CLICK_JS_CALLBACK);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void setLeftTitle(String title) {

    }

    private boolean isCanGoBack() {
        // Returns false before the web view exists.
        return mWebView != null ? mWebView.canGoBack() : false;
    }

    @Override
    public void showIndicator() {
        // With the indicator disabled, a call only makes sure the bar is hidden.
        if (!showIndicator) {
            if (mIndicatorView != null) {
                mIndicatorView.setVisibility(View.GONE);
            }
            return;
        }

        // The view work runs through MainThreadPostUtils.post. bringToFront keeps the bar above
        // children added to the container afterwards.
        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("showIndicator");
                if (mIndicatorView != null) {
                    mIndicatorView.bringToFront();
                    mIndicatorView.setVisibility(View.VISIBLE);
                    mIndicatorView.start();
                }
            }
        });
    }

    @Override
    public void hideIndicator() {
        // Same early exit as showIndicator: a disabled indicator is simply kept hidden.
        if (!showIndicator) {
            if (mIndicatorView != null) {
                mIndicatorView.setVisibility(View.GONE);
            }
            return;
        }

        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("hideIndicator");
                if (mIndicatorView != null) {
                    mIndicatorView.setVisibility(View.GONE);
                    // complete() runs after the bar is made GONE, so any finishing state of the
                    // bar is not visible.
                    mIndicatorView.complete();
                }
            }
        });
    }

    @Override
    public void setMode(int mode) {
        // initTitleBar runs again so that title visibility and content padding follow the new mode
        // at once.
        this.mode = mode;
        initTitleBar();
    }

    @Override
    public int getMode(Message msg) {
        return this.mode;
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void setTitleStyle(WebTitleStyle webTitleStyle) {
        LogUtils.i(JSON.toJSONString(webTitleStyle));
        if (webTitleStyle == null) {
            return;
        }
        if (webTitleStyle.getTextColor() != 0) {
            titleBar.setTitleBarTextColor(ContextCompat.getColor(mActivity, webTitleStyle.getTextColor()));
        }
        if (webTitleStyle.getBarColor() != 0) {
            titleBar.setTitleBarBackgroundColor(ContextCompat.getColor(mActivity, webTitleStyle.getBarColor()));
        }

        // Status bar colour follows the same customStatusBar rule as setTitle.
        if (customStatusBar && webTitleStyle.getStatusBarColor() != 0) {
            boolean result =
                    StatusBarColor.setStatusBarColor(getActivity(), webTitleStyle.getStatusBarColor());
            titleBar.setStatusBarTop(result);
        }
        // Each of the four button slots takes a new image only when the slot view exists and the
        // style supplies a non-empty name.
        ActionBarButton firstDrawable = titleBar.getLeftFirstBtnView();
        if (firstDrawable != null && StringUtils.isNotEmpty(webTitleStyle.getTitleFirstBtnDrawable())) {
            firstDrawable.loadImage(webTitleStyle.getTitleFirstBtnDrawable());
        }

        ActionBarButton secondDrawable = titleBar.getLeftSecondBtnView();
        if (secondDrawable != null && StringUtils.isNotEmpty(webTitleStyle.getTitleSecondBtnDrawable())) {
            secondDrawable.loadImage(webTitleStyle.getTitleSecondBtnDrawable());
        }

        ActionBarButton thirdDrawable = titleBar.getRightFirstBtnView();
        if (thirdDrawable != null && StringUtils.isNotEmpty(webTitleStyle.getTitleThirdBtnDrawable())) {
            thirdDrawable.loadImage(webTitleStyle.getTitleThirdBtnDrawable());
        }
        ActionBarButton fourthDrawable = titleBar.getRightSecondBtnView();
        if (fourthDrawable != null && StringUtils.isNotEmpty(webTitleStyle.getTitleFourthBtnDrawable())) {
            fourthDrawable.loadImage(webTitleStyle.getTitleFourthBtnDrawable());
        }

        if (StringUtils.isNotEmpty(webTitleStyle.getTitleBarRightDrawable())) {
            String drawable = webTitleStyle.getTitleBarRightDrawable();
            if (StringUtils.isNotEmpty(drawable)) {
                titleBar.setTitleRightDrawable(drawable);
            } else {
                titleBar.setTitleRightDrawable("maia_webkit_title_right");
            }
        }
        // Light mode is always passed on; setStatusBarMode then ignores it when customStatusBar is
        // false.
        setStatusBarMode(webTitleStyle.isStatusBarLightMode());
    }

    @Override
    public void setLeftButtons(final List<ButtonBean> buttonBeans) {

    }

    @Override
    public void setRightButtons(final List<ButtonBean> buttonBeans) {

    }

    @Override
    public void setButtons(List<ButtonBean> leftBeans, List<ButtonBean> rightBeans, boolean isCenter) {
        ButtonBean leftFstButton = null;
        ButtonBean leftSecondButton = null;
        if (leftBeans != null) {
            if (!leftBeans.isEmpty()) {
                leftFstButton = leftBeans.get(0);
                if (leftBeans.size() >= 2) {
                    leftSecondButton = leftBeans.get(1);
                } else {
                    leftSecondButton = new ButtonBean();
                }
            } else {
                leftFstButton = new ButtonBean();
                leftSecondButton = new ButtonBean();
            }
        }
        ButtonBean rightFirstButton = null;
        ButtonBean rightSecondButton = null;
        if (rightBeans != null) {
            if (!rightBeans.isEmpty()) {
                rightFirstButton = rightBeans.get(0);
                if (rightBeans.size() >= 2) {
                    rightSecondButton = rightBeans.get(1);
                } else {
                    rightSecondButton = new ButtonBean();
                }
            } else {
                rightFirstButton = new ButtonBean();
                rightSecondButton = new ButtonBean();
            }
        }
        setButtons(leftFstButton, leftSecondButton, rightFirstButton, rightSecondButton, isCenter);
    }

    private void setButtons(ButtonBean leftFstButton, ButtonBean leftSecondButton,
            ButtonBean rightFirstButton, ButtonBean rightSecondButton, boolean isCenter) {
        // Returns quietly if the title bar has not been created yet.
        if (titleBar == null) {
            return;
        }
        //悬浮窗
        if (isFloatWindow) {
            // In float-window mode, the more and close buttons always replace whatever was passed
            // for the two right slots.
            rightSecondButton = new ButtonBean();
            rightSecondButton.setImage("maia_webkit_more");
            rightSecondButton.setAction("float");
            rightFirstButton = new ButtonBean();
            rightFirstButton.setImage("maia_webkit_close");
            rightFirstButton.setAction("float_close");
        }

        // The list records the left second button before the close substitution below.
        if (buttonBeans != null) {
            buttonBeans.clear();
            buttonBeans.add(leftFstButton);
            buttonBeans.add(leftSecondButton);
            buttonBeans.add(rightFirstButton);
            buttonBeans.add(rightSecondButton);
        }


        // 如果左侧按钮第一个是backclose，左侧第二个按钮不存在或者没有图片或者文字
        // 把左侧第二个按钮设置为close按钮
        if (leftFstButton != null && "backclose".equals(leftFstButton.getAction())
                && (leftSecondButton == null || TextUtils.isEmpty(leftSecondButton.getImage()) && TextUtils.isEmpty(leftSecondButton.getTitle()))) {
            // A backclose first button with an empty second slot (no image and no title) gets a
            // close button there, so the left side shows both back and close.
            leftSecondButton = ButtonBean.newCloseButton();
        }

        // A single listener for all four buttons, switching on the action. Back actions also hide
        // the keyboard. Close and lefttitle run the script and close the page. Reload runs the
        // script and reloads. "float" opens the bottom dialog. "float_close" sends the float stack
        // task to the back. "js" only runs the script. An empty or unknown action does nothing.
        ButtonBean.onBtnClickListener listener = new ButtonBean.onBtnClickListener() {
            @Override
            public void onClick(String action, String js) {
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                switch (action) {
                    case "backclose":
                        back(js);
                        closeInputMethod();
                        break;
                    case "lefttitle":
                        close(js);
                        break;
                    case "back":
                        back(js);
                        closeInputMethod();
                        break;
                    case "close":
                        close(js);
                        break;
                    case RELOAD:
                        BridgeUtil.requestJsMethod(mWebView, js, false);
                        if (RELOAD.equals(action)) {
                            reload(js);
                        }
                        break;
                    case "float":
                        showBottomFloatDialog();
                        BridgeUtil.requestJsMethod(mWebView, js, false);
                        break;
                    case "float_close":
                        JsBridgeStackManager.get().moveTaskToBack();
                        break;
                    case "js":
                        BridgeUtil.requestJsMethod(mWebView, js, false);
                        break;
                    default:
                        break;
                }
            }
        };

        if (leftFstButton != null) {
            // Only left buttons receive the back icon resource.
            leftFstButton.setBackRes(backRes);
            leftFstButton.setOnBtnClickListener(listener);
        }
        if (leftSecondButton != null) {
            leftSecondButton.setBackRes(backRes);
            leftSecondButton.setOnBtnClickListener(listener);
        }
        if (rightFirstButton != null) {
            rightFirstButton.setOnBtnClickListener(listener);
        }
        if (rightSecondButton != null) {
            rightSecondButton.setOnBtnClickListener(listener);
        }

        // closeVisibleMode 1 makes the close button always visible.
        titleBar.setShowCloseAlway(closeVisibleMode == 1);
        // Centre layout shows only the right pair, and hides nothing else explicitly.
        if (isCenter) {
            titleBar.showCenterButtons(rightFirstButton, rightSecondButton, isCanGoBack());
        }else{
            titleBar.showButtons(leftFstButton, leftSecondButton, rightFirstButton, rightSecondButton, isCanGoBack());
        }
    }

    private void setContentFullScreen(boolean isFullScreen) {
        LogUtils.i("setContentFullScreen|" + isFullScreen);
        // false pads the content down by the title bar height dimension; true keeps the padding
        // that is already there.
        int actionBarHeight = getResources().getDimensionPixelOffset(R.dimen.maia_base_title_bar_height);
        if (isFullScreen) {
            setContentPaddingTop();
        } else {
            setContentPaddingTop(actionBarHeight);
        }
    }

    private void setContentPaddingTop() {
        // Sets the container's existing padding again, leaving the top inset as it is.
        int left = mWebViewContainer.getPaddingLeft();
        int top = mWebViewContainer.getPaddingTop();
        int right = mWebViewContainer.getPaddingRight();
        int bottom = mWebViewContainer.getPaddingBottom();
        mWebViewContainer.setPadding(left, top, right, bottom);
    }

    private void setContentPaddingTop(int top) {
        // Changes only the top inset and keeps left, right and bottom.
        int left = mWebViewContainer.getPaddingLeft();
        int right = mWebViewContainer.getPaddingRight();
        int bottom = mWebViewContainer.getPaddingBottom();
        mWebViewContainer.setPadding(left, top, right, bottom);
    }

    @Override
    public void jsCallBack(Message message, TypeStatus typeStatus) {
        Map queryMap = message.getQueryMap();
        // An "orient" query value is stored as an integer. It takes effect the next time
        // initOrientation runs, for example after full-screen video ends.
        if (queryMap != null && queryMap.containsKey("orient")) {
            orientation = Integer.parseInt(message.getQueryMap().get("orient"));
        }
        BridgeUtil.jsCallBack(mWebView, message, typeStatus, false);
    }

    public void setDisableScroll(final boolean isDisable) {
        // Does nothing before the web view exists.
        if (mWebView != null) {
            MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.setDisableScroll(isDisable);
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.setDisableScroll(isDisable);
                }
            });
        }
    }

    private void initOrientation() {
        // Only DEFAULT pages set the requested orientation; this method never changes it for
        // mini-app pages.
        if (mWebkitType == WebkitType.DEFAULT) {
            BridgeUtil.setRequestedOrientation(getActivity(), orientation);
        }
    }

    private void initStatusBar() {
        // The status bar is set up first, then the title bar's position and the content padding.
        initStatusBarMode();

        // 判断是否需要处理title、statusBar
        initTitleBar();
    }

    /**
     * 初始化statusBar背景色、statusBar字体模式
     */
    private void initStatusBarMode() {
        if (customStatusBar) {
            // StatusBar背景色
            boolean result = StatusBarColor.setStatusBarColor(getActivity(), statusBarColor);
            titleBar.setStatusBarTop(result);
            // StatusBar字体
            setStatusBarMode(statusBarLightMode);
        }
    }

    /**
     * 初始化statusBar、titleBar位置
     */
    private void initTitleBar() {
        // Mode 1 hides the title bar and removes the top padding. Mode 2 keeps the title bar but
        // lays the content under it with zero padding. Any other value shows the bar and pads the
        // content by the bar's height.
        switch (this.mode) {
            case 1:
                titleBar.hide();
                setContentPaddingTop(0);
                break;
            case 2:
                titleBar.show();
                setContentPaddingTop(0);
                break;
            default:
                titleBar.show();
                setContentFullScreen(false);
                break;
        }
    }

    /**
     * 默认样式
     */
    private void initTitlePageModel() {
        // Applies the global default colours through setTitle, where any zero value keeps the
        // style already set from the arguments.
        int textColor = BundleHandlerContainer.getInstance().getTitleTextColor();
        int barColor = BundleHandlerContainer.getInstance().getTitleBarColor();
        setTitle(BundleHandlerContainer.getInstance().getStatusBarColor(), textColor, barColor,
                BundleHandlerContainer.getInstance().isStatusBarLightMode());

    }

    private void setStatusBarMode(boolean isLightMode) {
        if (customStatusBar) {
            if (isLightMode) {
                StatusBarColor.setLightMode(getActivity());
            } else {
                StatusBarColor.setDarkMode(getActivity());
            }
            // The chosen mode is also stored in the shared BundleHandlerContainer.
            BundleHandlerContainer.getInstance().setStatusBarLightMode(isLightMode);
        }
    }

    @Override
    public void showStatusBar() {
        // Does nothing when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            // Clears the full-screen window flag and shows the id_status_bar_content placeholder
            // if the decor view has one; hideStatusBar does the reverse.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View statusBar = window.getDecorView().findViewById(R.id.id_status_bar_content);
        if (statusBar != null) {
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideStatusBar() {
        if (!isAdded()) {
            return;
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View statusBar = window.getDecorView().findViewById(R.id.id_status_bar_content);
        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }
    }

    private void back(String js) {
        // The button's script runs before the page handles the back press.
        BridgeUtil.requestJsMethod(mWebView, js, false);
        onBackPressed();
    }

    public boolean onBackPressed() {
        // Always returns true. When doBack does not consume the press, a float-window page whose
        // stack holds one activity sends the task to the back, and any other page closes. For
        // example, a float page with a stack size of 1 calls moveTaskToBack.
        boolean handled = doBack();
        if (!handled) {
            if (isFloatWindow && webFloatBean != null && webFloatBean.getCurrentStackActivitySize() == 1) {
                JsBridgeStackManager.get().moveTaskToBack();
            } else {
                doClose();
            }
            handled = true;
        }
        return handled;
    }

    public boolean doBack() {
        // Order of checks: lock-back, full-screen video, web history, then the page stack. The
        // first check that applies consumes the press.
        if (isLockBack) {
            BridgeUtil.requestJsMethod(mWebView, BridgeUtil.JS_CALLBACK_LOCK_BACK, false);
            return true;
        }

        // 全屏视频需退出全屏
        if (mWebChromeClient.isFullScreenVideo()) {
            mWebChromeClient.exitFullScreenVideo();
            return true;
        }

        // Releases the pending load info when the current page has not started loading yet.
        webViewClean();

        // 优先查看h5页面是否有返回按钮
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        // With no web history left inside a JsBridgeActivity, the page is popped from PageManager
        // and false is still returned, so onBackPressed goes on to its own close handling.
        if (mActivity instanceof JsBridgeActivity) {
            PageManager.getInstance().pop(mActivity, true);
        }

        return false;
    }

    private boolean isMiniApp() {
        return mWebkitType == WebkitType.MINI_APP;
    }

    private void setMiniAppArgument() {
        // Only mini-app pages that are not on a switch-tab path give their path and query to a
        // BaseMiniAppActivity host. A missing query is sent as an empty map. param() calls this
        // last, once mPath and mQuery are set.
        if (isMiniApp() && !MiniAppConfigCenter.isSwitchTabPath(mMiniAppType, appkey, getPath())) {
            MiniAppArgument argument = new MiniAppArgument();
            argument.path = getPath();
            argument.query = mQuery == null ? new HashMap<String, String>() : mQuery;
            if (getActivity() instanceof BaseMiniAppActivity) {
                ((BaseMiniAppActivity) getActivity()).setMiniAppArgument(argument);
            }
        }
    }

    private void close(String js) {
        // The button's script runs before the page closes.
        BridgeUtil.requestJsMethod(mWebView, js, false);
        doClose();
    }

    private void doClose() {
        // While back is locked, a close request only notifies the page.
        if (isLockBack) {
            BridgeUtil.requestJsMethod(mWebView, BridgeUtil.JS_CALLBACK_LOCK_BACK, false);
            return;
        }

        webViewClean();

        // A mini-app page finishes its whole activity; other pages are popped through PageManager.
        if (mWebkitType == WebkitType.MINI_APP) {
            getActivity().finish();
        } else {
            PageManager.getInstance().pop(getActivity(), true);
        }
    }

    private void doReload() {
        // Reloads the current url with the stored headers and skips the fast-app routing in
        // doLoad.
        webViewClean();
        if (mWebView != null) {
            mWebView.loadUrl(url, header);
        }
    }

    private void reload(String js) {
        BridgeUtil.requestJsMethod(mWebView, js, false);
        doReload();
    }

    @Override
    public void reLoad() {
        // Non-plain URLs such as fast-app ones go through doLoad again so the offline checks
        // repeat; plain URLs just reload.
        if (UrlType.typeOfUrl(url) != UrlType.OTHER) {
            doLoad();
        } else {
            doReload();
        }
    }

    private void setHtmlTitle(String title) {
        // Page titles replace the title bar text only when htmlTitle is 1, which is param()'s
        // default.
        if (htmlTitle == 1 && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    private View createPageLoadingView() {
        View pageLoadingView = null;
        // Config callbacks receive -1 for pages started natively; otherwise they receive the
        // activity's stack index minus mWebStackPosition minus one. For example, index 5 and
        // position 2 give 2.
        if (isShowConfigView) {
            ICreateConfigViewCallback callback = BundleHandlerContainer.getInstance()
                    .getCreateConfigLoadingViewCallback();
            if (callback != null) {
                pageLoadingView = callback.onCreateView(mActivity, mIsNativeStartWeb ? -1 : PageManager.getInstance().getActivityIndex(
                        getActivity()) - mWebStackPosition - 1);
                // A non-null configured view turns on the first-load overlay even when the
                // arguments turned it off.
                if (pageLoadingView != null) {
                    // 不为null说明页面有配置
                    showPageLoading = true;
                }
            }
        } else {
            ICreateViewCallback callback = BundleHandlerContainer.getInstance().getCreateLoadingViewCallback();
            if (callback != null) {
                pageLoadingView = callback.onCreateView(mActivity);
            }
        }
        // Falls back to the default loading layout. A supplied view is first detached from any
        // earlier parent so it can be added to this container.
        if (pageLoadingView == null) {
            pageLoadingView = LayoutInflater.from(mActivity).inflate(R.layout.maia_webkit_loading, null);
        } else {
            WebViewUtils.removeSelfFromParent(pageLoadingView);
        }
        return pageLoadingView;
    }

    private View createNetErrorView() {
        View netErrView = null;
        // Same choice of callbacks and index value as createPageLoadingView; the fallback is the
        // library's default network error view.
        if (isShowConfigView) {
            ICreateConfigViewCallback callback = BundleHandlerContainer.getInstance()
                    .getCreateConfigNetErrorViewCallback();
            if (callback != null) {
                netErrView = callback.onCreateView(mActivity, mIsNativeStartWeb ? -1 : PageManager.getInstance().getActivityIndex(
                        getActivity()) - mWebStackPosition - 1);
            }
        } else {
            ICreateViewCallback callback = BundleHandlerContainer.getInstance().getCreateNetErrorViewCallback();
            if (callback != null) {
                netErrView = callback.onCreateView(mActivity);
            }
        }
        if (netErrView == null) {
            netErrView = WebViewUtils.createPageNetError(mActivity);
        } else {
            WebViewUtils.removeSelfFromParent(netErrView);
        }

        return netErrView;
    }

    private View createServiceErrorView() {
        View serviceErrView = null;
        // Same pattern again, falling back to the default service error view.
        if (isShowConfigView) {
            ICreateConfigViewCallback callback = BundleHandlerContainer.getInstance()
                    .getCreateConfigServiceViewCallback();
            if (callback != null) {
                serviceErrView = callback.onCreateView(mActivity, mIsNativeStartWeb ? -1 : PageManager.getInstance().getActivityIndex(
                        getActivity()) - mWebStackPosition - 1);
            }
        } else {
            ICreateViewCallback callback = BundleHandlerContainer.getInstance().getCreateServiceErrorViewCallback();
            if (callback != null) {
                serviceErrView = callback.onCreateView(mActivity);
            }
        }
        if (serviceErrView == null) {
            serviceErrView = WebViewUtils.createPageServiceError(mActivity);
        } else {
            WebViewUtils.removeSelfFromParent(serviceErrView);
        }

        return serviceErrView;
    }

    private ViewGroup createPageErrorView() {
        // Inflated as an empty holder; showPageError places the actual error view inside it.
        ViewGroup pageErrorView =
                (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.maia_webkit_error_page, null);
        return pageErrorView;
    }

    private void registerWebViewHandler() {
        // These three handlers are stored in fields because onActivityResult forwards results to
        // the resource and media handlers.
        resourceHandler = new ResourceHandler(this, mWebView, appkey);
        mediaHandler = new MediaHandler(this);
        navigationHandler = new NavigationHandler(getActivity(), this);

        // Each call registers a handler name with two handler instances; floatWindow passes null
        // as the second. Handlers capture appkey, mWebkitType, mMiniAppType and url at this
        // moment, so this must run after param() and after the web view is created. Every name
        // registered here must also appear in unRegisterWebViewHandler.
        BridgeUtil.registerWebViewHandler(mWebView, "photo", resourceHandler, resourceHandler);

        BridgeUtil.registerWebViewHandler(mWebView, "media", mediaHandler, mediaHandler);

        BridgeUtil.registerWebViewHandler(mWebView, "message", new MessageHandler(mActivity),
                new MessageHandler(mActivity));

        BridgeUtil.registerWebViewHandler(mWebView, "navigation", navigationHandler, navigationHandler);

        BridgeUtil.registerWebViewHandler(mWebView, "bundle", new BundleHandler(getActivity(), mWebView),
                new BundleHandler(getActivity(), mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "map", new MapHandler(mWebView), new MapHandler(mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "navBar", new NavBarHandler(mWebView, this),
                new NavBarHandler(mWebView, this));

        BridgeUtil.registerWebViewHandler(mWebView, "network",
                new NetWorkHandler(getActivity(), mWebView, appkey, mWebkitType),
                new NetWorkHandler(getActivity(), mWebView, appkey, mWebkitType));

        BridgeUtil.registerWebViewHandler(mWebView, "file", new OpenFileHandler(mActivity, mWebView),
                new OpenFileHandler(mActivity, mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "download", new DownloadHandler(mActivity, mWebView),
                new DownloadHandler(mActivity, mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "nfc", new NFCHandler(mWebView), new NFCHandler(mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "resource", new CacheHandler(mWebView, appkey),
                new CacheHandler(mWebView, appkey));

        BridgeUtil.registerWebViewHandler(mWebView, "browser", new BrowserHandler(mWebView, this),
                new BrowserHandler(mWebView, this));
        BridgeUtil.registerWebViewHandler(mWebView, "fastApp", new FastAppHandler(mWebView, appkey),
                new FastAppHandler(mWebView, appkey));

        BridgeUtil.registerWebViewHandler(mWebView, "face", new FaceHandler(mWebView), new FaceHandler(mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "login", new LoginHandler(mWebView), new LoginHandler(mWebView));
        BridgeUtil.registerWebViewHandler(mWebView, "video", new VideoHandler(mWebView, appkey),
                new VideoHandler(mWebView, appkey));

        // 分享功能
        BridgeUtil.registerWebViewHandler(mWebView, "wechat", new WechatHandler(mWebView),
                new WechatHandler(mWebView));
        BridgeUtil.registerWebViewHandler(mWebView, "WXShare", new WxShareHandler(mWebView),
                new WxShareHandler(mWebView));
        BridgeUtil.registerWebViewHandler(mWebView, "MAShare", new ShareDialogHandler(mWebView),
                new ShareDialogHandler(mWebView));
        BridgeUtil.registerWebViewHandler(mWebView, "WWKShare", new WWShareHandler(mWebView),
                new WWShareHandler(mWebView));

        // 小程序
        BridgeUtil.registerWebViewHandler(mWebView, "storage",
                new MiniAppStorageHandler(mWebView, appkey, mWebkitType),
                new MiniAppStorageHandler(mWebView, appkey, mWebkitType));
        BridgeUtil.registerWebViewHandler(mWebView, "interaction",
                new MiniAppInteractionHandler(mWebView, this, appkey, mWebkitType, getViewLifecycleOwner()),
                new MiniAppInteractionHandler(mWebView, this, appkey, mWebkitType, getViewLifecycleOwner()));


        BridgeUtil.registerWebViewHandler(mWebView, "router",
                new MiniAppRouterHandler(getActivity(), appkey, this, mWebView, mWebkitType, mMiniAppType),
                new MiniAppRouterHandler(getActivity(), appkey, this, mWebView, mWebkitType, mMiniAppType));

        BridgeUtil.registerWebViewHandler(mWebView, "mauser", new MiniAppLoginInfoHandler(mWebView, this),
                new MiniAppLoginInfoHandler(mWebView, this));

        // Float-window calls answer the page through its callback with a code and message. Code 0
        // means success, 1000 means the page is not in float mode, 1001 means a duplicate page or
        // bad parameters, and 1002 means the window list is full.
        BridgeUtil.registerWebViewHandler(mWebView, "floatWindow", new FloatWindowHandler(new IFloatWindowCallBack() {
            @Override
            public void addFloatWindow(String jsCallBack) {
                if(isFloatWindow){
                    // A page that is already collected is not added a second time.
                    if (JsBridgeStackManager.get().isCollectionCurrentPage()) {
                        BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                                1001,"已经添加过浮窗，无需重复添加", false);
                    } else {
                        int result = JsBridgeStackManager.get().addCurrentCollection();
                        // Only SUCCESS and FAIL_STACK_COUNT_EXCEEDED reply to H5; any other result leaves jsCallBack
                        // unanswered.
                        if (JsBridgeStackManager.SUCCESS == result) {
                            //添加浮窗回调给h5
                            FloatWindowManager.getInstance().add();
                            BridgeUtil.requestJsMethod(mWebView, jsCallBack, null, 0, "浮窗添加成功", false);
                        } else if (JsBridgeStackManager.FAIL_STACK_COUNT_EXCEEDED == result) {
                            BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                                    1002, "浮窗已满", false);
                            new DialogWithHintBuilder().context(getContext()).title("").single(true)
                                    .des("浮窗已满，清理后可继续新增").build().showDialog();
                        }
                    }
                }else{
                    BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                            1000,"当前模式不支持", false);
                }

            }

            @Override
            public void configCustom(List<WebBottomButtonBean> buttonBeans, String jsCallBack) {
                if(isFloatWindow){
                    // The custom list is cleared before validation, so a null or empty list both
                    // reports code 1001 and removes any buttons set earlier.
                    customBeans.clear();
                    if (buttonBeans == null || buttonBeans.isEmpty()) {
                        BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                                1001,"自定义按钮参数错误", false);
                    } else {
                        customBeans.addAll(buttonBeans);
                        BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                                0, "业务按钮配置成功", false);
                    }
                }else{
                    BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                            1000,"当前模式不支持", false);
                }
            }

            @Override
            public void showAction(String jsCallBack) {
                if(isFloatWindow){
                    // Shows the same bottom dialog that the "float" title button opens.
                    showBottomFloatDialog();
                    BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                            0, "底部弹框展示成功", false);
                }else{
                    BridgeUtil.requestJsMethod(mWebView, jsCallBack, null,
                            1000,"当前模式不支持", false);
                }
            }
        }), null);

        // 音频播放
        BridgeUtil.registerWebViewHandler(mWebView, "audio", new AudioHandler(mWebView, appkey),
                new AudioHandler(mWebView, appkey));

        BridgeUtil.registerWebViewHandler(mWebView, "device", new DeviceHandler(getActivity(), mWebView),
                new DeviceHandler(getActivity(), mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "signature", new SignaturePadHandler(mWebView),
                new SignaturePadHandler(mWebView));

        BridgeUtil.registerWebViewHandler(mWebView, "XFAudio", new XFAudioHandler(mWebView, appkey),
                new XFAudioHandler(mWebView, appkey));

        // The miniApp handler gets the URL as it stands when the handlers are registered.
        BridgeUtil.registerWebViewHandler(mWebView, "miniApp", new MiniAppHandler(mWebView, getActivity(), this, url, appkey,
                mWebkitType, mMiniAppType, this), new MiniAppHandler(mWebView, getActivity(), this, url, appkey,
                mWebkitType, mMiniAppType, this));

        // 支付
        BridgeUtil.registerWebViewHandler(mWebView, "pay", new PayHandler(mWebView), new PayHandler(mWebView));
        BridgeUtil.registerWebViewHandler(mWebView, "logr", new LogrHandler(mWebView), new LogrHandler(mWebView));
        BridgeUtil.registerWebViewHandler(mWebView, "MAKeyboard", new KeyboardHandler(mActivity),
                new KeyboardHandler(mActivity));
    }

    private void unRegisterWebViewHandler() {
        // The names match registerWebViewHandler one for one; onDestroy calls this before the web
        // view is destroyed.
        BridgeUtil.unRegisterWebViewHandler(mWebView, "photo");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "media");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "message");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "navigation");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "bundle");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "map");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "navBar");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "network");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "file");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "download");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "nfc");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "resource");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "browser");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "fastApp");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "face");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "login");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "video");

        BridgeUtil.unRegisterWebViewHandler(mWebView, "wechat");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "WXShare");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "MAShare");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "WWKShare");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "storage");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "interaction");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "router");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "mauser");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "floatWindow");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "audio");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "device");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "signature");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "XFAudio");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "miniApp");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "pay");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "logr");
        BridgeUtil.unRegisterWebViewHandler(mWebView, "MAKeyboard");
    }

    private void releaseCallback() {
        // Clears the shared loading and error view callbacks, so later pages use the defaults
        // unless the callbacks are set again. It also empties the web view container.
        BundleHandlerContainer.getInstance().setCreateLoadingViewCallback(null);
        BundleHandlerContainer.getInstance().setCreateNetErrorViewCallback(null);
        BundleHandlerContainer.getInstance().setCreateServiceErrorViewCallback(null);
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
    }

    /**
     * A throttled phase shows a new percentage only when it has advanced at least this much. For
     * example, with 20 last shown, 23 is skipped and 25 is shown.
     */
    public static final int FAST_APP_LOADING_MIN_SETP = 5; // 加载进度刷新的最小步长

    private void showFastAppDownloadProgressView() {
        // Shown only while attached and when the progress view is enabled.
        if (this.isAdded() && isShowProgressView) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏快游加载进度
     */
    private void dismissFastAppDownloadProgressView() {
        if (this.isAdded() && isShowProgressView) {
            // Hidden 300 ms later rather than at once.
            EventBusUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    private void showLoading() {
        LogUtils.i("showLoading");
        // Records the start time for load-time statistics.
        loadStartTime = System.currentTimeMillis();
        showIndicator();
        if (mPageLoadingView != null && showPageLoading) {
            // Removing the overlay and adding it again puts it last in the container, above the
            // web view.
            WebViewUtils.removeSelfFromParent(mPageLoadingView);
            mWebViewContainer.addView(mPageLoadingView, mRootContainer.getLayoutParams());
            mPageLoadingView.setVisibility(View.VISIBLE);
        } else {
            // Without the page overlay, the fast-app progress bar is shown instead when it is
            // enabled.
            if (mLoadingView != null && isShowProgressView) {
                showFastAppDownloadProgressView();
            }
        }

        if(mPageErrorView != null){
            mPageErrorView.setVisibility(View.GONE);
        }

        // While the overlay is up, the web view is made INVISIBLE rather than GONE, so it keeps
        // its layout during loading.
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                if (mWebView != null && showPageLoading) {
                    webView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                if (mWebView != null && showPageLoading) {
                    webView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void hideLoading() {
        LogUtils.i("showLoading");
        hideIndicator();

        // 正常加载时间打点
        if (loadStartTime > 0) {
            // Reports the elapsed time since showLoading whenever a start time exists.
            WebkitSharp.maiaWKLoadTime(appkey, url, System.currentTimeMillis() - loadStartTime);
        }

        // The overlay fades out after 300 ms, and clearing showPageLoading means later loads do
        // not show it again.
        if (mPageLoadingView != null && mPageLoadingView.getVisibility() == View.VISIBLE) {
            EventBusUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageLoadingView.setVisibility(View.GONE);
                }
            }, 300);

            showPageLoading = false;
        } else {
            if (mLoadingView != null && isShowProgressView) {
                dismissFastAppDownloadProgressView();
            }
        }

        // Once loading ends, the error holder is shown if the web view has its error flag set;
        // otherwise the web view itself is shown.
        if (mWebView != null) {
            MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                @Override
                public void onDetect(BridgeWebView webView) {
                    if (webView.isError()) {
                        mPageErrorView.setVisibility(View.VISIBLE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    if (webView.isError()) {
                        mPageErrorView.setVisibility(View.VISIBLE);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    private void downloadProgressText(final String progressText, final int progress) {
        // The label is looked up on the calling thread; the text update is posted to the main
        // thread.
        final TextView loadingText = (TextView) mLoadingView.findViewById(R.id.id_browser_loading_text);
        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                // The label's tag holds the last progress shown, and lower values are ignored so
                // late callbacks cannot move the text backwards. For example, with tag 60, a call
                // with 45 is dropped and a call with 70 updates the text and the tag. The first
                // call, which has no tag, is always shown.
                Object obj = loadingText.getTag();
                if (null != obj) {
                    int oldProgress = (Integer) obj;
                    if (loadingText != null && progress >= oldProgress) {
                        loadingText.setText(progressText);
                        loadingText.setTag(progress);
                    }
                } else {
                    if (loadingText != null) {
                        loadingText.setText(progressText);
                        loadingText.setTag(progress);
                    }
                }
            }
        });
    }

    public void setSelectedPagePath(String url) {
        // Records the selected path for this page's cell type, and applies the page configuration
        // only if this page is the selected one.
        MiniAppConfigModel miniAppConfigModel =
                MiniAppUtils.getMiniAppConfigModel(this, mMiniAppType);
        if (miniAppConfigModel != null) {
            miniAppConfigModel.setSelectedPagePath(url, mPageCellType);
        }
        if (MiniAppUtils.isCurrentPageSelected(this, mPageCellType, mMiniAppType)) {
            MiniAppUtils.applyPageConfig(this, mMiniAppType);
        }
    }

    private String getWebTitle() {
        // In float mode, a non-empty title from the float configuration takes priority over the
        // title bar text.
        if (isFloatWindow && webFloatBean != null && !TextUtils.isEmpty(webFloatBean.getTitle())) {
            return webFloatBean.getTitle();
        }
        return titleBar.getTitleText();
    }

    public void showBottomFloatDialog() {
        // Needs a live activity and webFloatBean, which only float-window mode provides.
        if (getActivity() != null && !getActivity().isFinishing() && webFloatBean != null) {
            new FloatWindowBottomDialog.Builder(getContext())
                    .setOnSystemItemClickListener(new OnItemClickListener<WebBottomButtonBean>() {
                        @Override
                        public void onItemClick(int position, WebBottomButtonBean bean) {
                            // System items receive the current page URL before their own callback
                            // runs; business items only run their script in the page.
                            if (bean != null && bean.callback != null) {
                                bean.currentUrl = mWebView.getUrl();
                                bean.callback.onClick(bean, position);
                            }
                        }
                    })
                    .setOnBusinessItemClickListener(new OnItemClickListener<WebBottomButtonBean>() {
                        @Override
                        public void onItemClick(int position, WebBottomButtonBean bean) {
                            BridgeUtil.requestJsMethod(mWebView, bean.js, false);
                        }
                    })
                    .setTitle(getWebTitle())
                    .setBusinessList(customBeans)
                    .setSystemList(systemBeans)
                    .build()
                    .show();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.maia_webkit_layout_fragment;
    }

    @Override
    public void onInflated(View contentView, Bundle savedInstanceState) {
        // Every later step depends on the fields that param() sets.
        param();

        if (TextUtils.isEmpty(appkey)) {
            // Without an appkey argument, the key is taken from the URL with an empty default.
            appkey = BridgeUtil.getAppKeyFromUrl(url, "");
        }

        if (!isFastAppEntry) {
            isFastAppEntry = BridgeUtil.isFastAppEntry(url);
        }

        // Fast-app entry pages update their stored HTML version before loading.
        if (isFastAppEntry && UrlType.typeOfUrl(url) == UrlType.FAST_APP) {
            BridgeOffLineProvider.updateHtmlVersion(url);
        }

        initOrientation();

        customTitleBar = (MiniAppCustomActionBar) mContainer.findViewById(R.id.id_browser_custom_action_bar);
        customTitleBar.setJsBridgeFragment(this);

        titleBar = (WebActionBarContainer) mContainer.findViewById(R.id.id_browser_action_bar);

        mRootContainer = (ViewGroup) mContainer.findViewById(R.id.id_browser_root);
        // The root is forced to fill its parent; its params are then reused for each view added to
        // the container.
        ViewGroup.LayoutParams lp = mRootContainer.getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRootContainer.setLayoutParams(lp);
        }

        mIndicatorView = (AnimProgressIndicatorView) mContainer.findViewById(R.id.id_browser_progress_indicator);
        mWebViewContainer = (ViewGroup) mContainer.findViewById(R.id.id_browser_container);

        mLoadingView = (RelativeLayout) mContainer.findViewById(R.id.id_browser_loading_bar);

        // The overlay views are built before the title bar and the web view. createPageLoadingView
        // can turn on showPageLoading, which the code further down reads. After this, the mini-app
        // custom style or the standard title bar is set up.
        mPageErrorView = createPageErrorView();
        mPageLoadingView = createPageLoadingView();
        mNetErrorView = createNetErrorView();
        mServiceErrorView = createServiceErrorView();

        // 标题栏设置
        if (mWebkitType == WebkitType.MINI_APP && mIsMiniAppCustomStyle) {
            // 自定义标题栏样式
            initMiniAppCustomStyle();
        } else {
            // 本地标题栏样式
            initEasyTitleBar();
        }

        // The view and both clients come from the same isUseX5Webkit flag so that their types
        // match in the detect step below.
        mWebView = getMaiaWebView();
        mWebViewClient = BridgeUtil.getMaiaWebViewClient(isUseX5Webkit);
        mWebChromeClient = BridgeUtil.getMaiaWebChromeClient(isUseX5Webkit);

        // This fragment passes itself as three of the client's listeners, so page events come back
        // to onPageStarted, onPageFinished, onPageError and the others.
        mWebViewClient.init(mWebView, getActivity(), this, this, this, dealHttpError, isCusCors, isFileScheme, isInjectLoginJs);

        // Full-screen video hides the title bar. On exit, the title bar layout for the current
        // mode and the stored orientation are restored.
        mWebChromeClient.init(mWebView, getActivity(), appkey, this, new VideoPlayCallback() {
            @Override
            public void onExitFullScreenVideo() {
                initTitleBar();
                initOrientation();
            }

            @Override
            public void onStartFullScreenVideo() {
                titleBar.hide();
            }
        });

        mWebView.setWebErrorMonitorEnable(webErrorMonitor);
        mWebView.setExtra(extra);

        mWebChromeClient.setInputPager(mIsInputShowAudio);

        // 清空BridgeWebView默认的bridgeWebViewClient、bridgeChromeClient
        BridgeClientProvider.getInstance().setWebChromeClient(null);
        // Clears the shared default clients so the ones set up above are used.
        BridgeClientProvider.getInstance().setWebViewClient(null);

        // The status bar and title setup run first; initTitlePageModel then applies the global
        // colours on top, where its values are non-zero.
        initStatusBar();
        initTitlePageModel();

        // Handlers are registered before the web view is attached and before anything loads.
        registerWebViewHandler();
        BridgeUtil.registerCurrentPageWebViewHandler(getActivity(), mWebView);
        BridgeUtil.registerCusWebViewHandler(getActivity(), mWebView);
        BridgeUtil.addJsInterface(mWebView);
        BridgeUtil.addGlobalJsInterface(mWebView);

        // 获取页面关闭监听
        mPageClosedListener = BundleHandlerContainer.getInstance().getPageClosedListener();
        // The listener now belongs to this fragment, so the shared copy is cleared.
        BundleHandlerContainer.getInstance().clearPageClosedListener();

        // 获取页面监听
        mPageProgressListener = BundleHandlerContainer.getInstance().getPageProgressListener();

        // The current-page listener is taken and then cleared, while the all-pages listener stays
        // shared.
        mCurrentPageProgressListener =
                BundleHandlerContainer.getInstance().getCurrentPageProgressListener();
        BundleHandlerContainer.getInstance().clearCurrentPageProgressListener();

        mIndicatorView.setProgressDrawable(
                ContextCompat.getDrawable(mActivity, indicatorColor == -1 ? defaultIndicatorColor : indicatorColor));
        mIndicatorView.setVisibility(View.GONE);
        if (showPageLoading) {
            mPageLoadingView.setVisibility(View.VISIBLE);
        } else {
            mPageLoadingView.setVisibility(View.GONE);
        }

        // Load info is attached as the web view's tag; webViewClean reads it later to release
        // pending work.
        final WebLoadInfo webLoadInfo = WebLoadInfo.create();
        webLoadInfo.setAppkey(appkey);
        webLoadInfo.setStartCountDown(startCountDown);
        webLoadInfo.setParamExtend(paramExtend);

        // For each view family, a client is attached only if its type matches, and otherwise an
        // error is logged. The web view is added first and the error holder second, so the holder
        // is drawn above the page. after() then starts the load and records the run statistic.
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {

                if (mWebViewClient instanceof BridgeWebViewClient) {
                    webView.setWebViewClient((BridgeWebViewClient) mWebViewClient);
                } else {
                    LogUtils.e("onDetect BridgeWebViewClient error|" + mWebViewClient.getClass().getSimpleName());
                }
                if (mWebChromeClient instanceof BridgeWebChromeClient) {
                    webView.setWebChromeClient((BridgeWebChromeClient) mWebChromeClient);
                } else {
                    LogUtils.e("onDetect BridgeWebChromeClient error|" + mWebChromeClient.getClass().getSimpleName());
                }
                webView.setDownloadListener(BrowserDownListener.create(getActivity(), isUseX5FileBrowse));

                webView.setOnScrollChangeListener(BundleHandlerContainer.getInstance().getPageScrollListener(),buttonBeans);
                webView.setScrollMonitor(scrollMonitor);

                webView.setTag(webLoadInfo);

                webView.setAppKey(appkey);

                webView.addUserAgentString(BundleHandlerContainer.getInstance().getAddUserAgentString());
                webView.setWebSettings(BundleHandlerContainer.getInstance().getWebSettings());

                mWebViewContainer.addView(webView, mRootContainer.getLayoutParams());
                mWebViewContainer.addView(mPageErrorView, mRootContainer.getLayoutParams());
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                if (mWebViewClient instanceof BridgeX5WebViewClient) {
                    webView.setWebViewClient((BridgeX5WebViewClient) mWebViewClient);
                } else {
                    LogUtils.e("onDetect BridgeX5WebViewClient error|" + mWebViewClient.getClass().getSimpleName());
                }
                if (mWebChromeClient instanceof BridgeX5WebChromeClient) {
                    webView.setWebChromeClient((BridgeX5WebChromeClient) mWebChromeClient);
                } else {
                    LogUtils.e("onDetect BridgeX5WebViewClient error|" + mWebChromeClient.getClass().getSimpleName());
                }

                webView.setDownloadListener(BrowserDownX5Listener.create(getActivity(), isUseX5FileBrowse));

                webView.setOnScrollChangeListener(BundleHandlerContainer.getInstance().getPageScrollListener(),buttonBeans);
                webView.setScrollMonitor(scrollMonitor);
                webView.setTag(webLoadInfo);
                webView.setAppKey(appkey);

                webView.addUserAgentString(BundleHandlerContainer.getInstance().getAddUserAgentString());
                webView.setWebSettings(BundleHandlerContainer.getInstance().getWebSettings());

                mWebViewContainer.addView(webView, mRootContainer.getLayoutParams());
                mWebViewContainer.addView(mPageErrorView, mRootContainer.getLayoutParams());
            }

            @Override
            public void after(IMaiaWebView webView) {
                doLoad();
                MiniAppStatistics.miniAppWebkitRun(appkey, MiniAppStatistics.getWebType(url),
                        getStartSource(), url);
            }
        });
    }

    public String getStartSource() {
        // Source codes for statistics: "2" for float windows, "4" for mini apps, "3" when
        // titleBarType is 1, and "1" otherwise. The checks run in that order, so a float-window
        // mini app reports "2".
        if (isFloatWindow) {
            return "2";
        }
        return mWebkitType == WebkitType.MINI_APP ? "4" : titleBarType == 1 ? "3" : "1";
    }

    public void initEasyTitleBar() {
        // Hides the custom mini-app bar and shows the standard one.
        customTitleBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);

        // 第一项 添加标题栏Item
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            // Only new-task mini apps build the action bar of their own type; all other pages use
            // the DEFAULT bar.
            titleBar.addChildView(mWebkitType.createActionBar(titleBar, mPageCellTitleType, titleBarType));
        } else {
            titleBar.addChildView(WebkitType.DEFAULT.createActionBar(titleBar, mPageCellTitleType, titleBarType));
        }

        // 第二项 设置监听
        titleBar.setGoHomeViewVisible(mIsMiniAppRedirectPage);
        // The go-home button is shown only on redirected mini-app pages. A tap resets the entry
        // path to the index path and shows the entry page; non-mini pages ignore the tap.
        titleBar.setGoHomeViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mWebkitType == WebkitType.MINI_APP) {
                    MiniAppConfigModel miniAppConfigModel = MiniAppConfigCenter.getConfig(mMiniAppType, appkey);
                    miniAppConfigModel.setEntryPagePath(miniAppConfigModel.getIndexPath());
                    MiniAppUtils.showEntryPage(getActivity(), mMiniAppType);
                    closeInputMethod();
                    MiniAppStatistics.miniAppHomeBtn(getAppkey(), getPath());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // For mini apps, close records a statistic and sends the mini-app task to the back instead
        // of finishing it; other pages close normally.
        titleBar.setCloseViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mWebkitType == WebkitType.MINI_APP) {
                    MiniAppStatistics.miniAppClose(getAppkey(), getPath(),
                            MiniAppPageManager.getInstance().getAppMiniStartType().get(getAppkey()));
                    MiniAppPageManager.getInstance().moveTaskToBack();
                } else {
                    close();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setMoreViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickOptionView();
                MiniAppStatistics.miniAppMoreBtn(getAppkey(), getPath());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 第三项 配置标题栏样式
        switch (titleBarStyle) {
            // Style 0 and style 1 always overwrite the back icon, text colour and bar colour, even
            // when the arguments set them, and set an indicator colour only when none is given.
            // Style 2 keeps everything as it is. Any other value fills only the entries that are
            // zero or less.
            case 0: // 黑色标题样式
                backRes = R.mipmap.maia_webkit_icon_back_light;
                textColor = R.color.maia_webkit_colorTitleLight;
                titleBarBackgroundColor = R.color.maia_webkit_white;
                if (indicatorColor <= 0) {
                    indicatorColor = R.color.maia_webkit_colorDark;
                }
                break;
            case 1: // 白色标题样式
                backRes = R.mipmap.maia_webkit_back_dark;
                textColor = R.color.maia_webkit_white;
                titleBarBackgroundColor = R.color.maia_webkit_colorDark;
                if (indicatorColor <= 0) {
                    indicatorColor = R.color.maia_webkit_colorDark;
                }
                break;
            case 2: // 自定义标题样式
                break;
            default:
                if (backRes <= 0) {
                    backRes = R.mipmap.maia_webkit_icon_back_light;
                }
                if (textColor <= 0) {
                    textColor = R.color.maia_webkit_colorTitleLight;
                }
                if (titleBarBackgroundColor <= 0) {
                    titleBarBackgroundColor = R.color.maia_webkit_white;
                }
                if (indicatorColor <= 0) {
                    indicatorColor = R.color.maia_webkit_colorDark;
                }
                break;
        }
        // Colours are resource ids at this point; only the text colour is resolved before being
        // passed on.
        titleBar.setTitleBarStyle(titleBarBackgroundColor, backRes, ContextCompat.getColor(mActivity, textColor));

        // The back view closes the page directly instead of stepping back through web history.
        titleBar.setBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                doClose();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ButtonBean leftButtonBean = null;
        switch (webTitleButtonType){
            case back:
                leftButtonBean = ButtonBean.newBackButton();
                break;
            case close:
                leftButtonBean = ButtonBean.newCloseButton();
                break;
            case backclose:
                leftButtonBean = ButtonBean.newBackCloseButton();
                break;
            default:
                break;
        }
        // Back-style buttons get a label, with a default text when none is given. The label is
        // displayed only when mIsShowTitleBarBackText is set; otherwise the title is empty.
        if(leftButtonBean != null && ("backclose".equals(leftButtonBean.getAction()) || "back".equals(leftButtonBean.getAction()))){
            strTitleBarBackText = TextUtils.isEmpty(strTitleBarBackText) ? "返回" :strTitleBarBackText;
            leftButtonBean.setTitle(mIsShowTitleBarBackText ? strTitleBarBackText : "");
        }

        // Only the left slot is given here; the nulls leave the other slots to setButtons' own
        // defaults, including float-window mode.
        setButtons(leftButtonBean, null, null, null, false);
    }

    public void initMiniAppCustomStyle() {
        titleBar.setVisibility(View.GONE);
        customTitleBar.setVisibility(View.VISIBLE);
        customTitleBar.getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickOptionView();
                MiniAppStatistics.miniAppMoreBtn(getAppkey(), getPath());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The go-home button is visible only on redirected pages; a tap returns to the mini app's
        // index page.
        customTitleBar.getGoHomeView().setVisibility(mIsMiniAppRedirectPage ? View.VISIBLE : View.GONE);
        customTitleBar.getGoHomeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MiniAppConfigModel miniAppConfigModel = MiniAppConfigCenter.getConfig(mMiniAppType, appkey);
                miniAppConfigModel.setEntryPagePath(miniAppConfigModel.getIndexPath());
                MiniAppUtils.showEntryPage(getActivity(), mMiniAppType);
                closeInputMethod();
                MiniAppStatistics.miniAppHomeBtn(getAppkey(), getPath());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) customTitleBar.getLayoutParams();
        // The custom bar is pushed down by the status bar height. Mode 1 then hides the standard
        // bar and removes the content padding, and the status bar is made transparent with light
        // mode.
        params.topMargin = PhoneUtils.getStatusBarHeight();
        customTitleBar.setLayoutParams(params);
        setMode(1);
        setStatusBar(android.R.color.transparent, true);
    }

    /**
     * 关闭输入法
     */
    private void closeInputMethod() {
        // Does nothing without a context or root view.
        if (getContext() == null || getView() == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setStatusBar(int color, boolean statusBarLightMode) {
        // Stores the values and applies them only when customStatusBar is set.
        statusBarColor = color;
        this.statusBarLightMode = statusBarLightMode;
        initStatusBarMode();
    }

    private void clickOptionView() {
        // A null or empty list is replaced with a new empty list, so the dialog always receives a
        // non-null list.
        if (optionItemModels == null || optionItemModels.isEmpty()) {
            optionItemModels = new ArrayList<>();
        }
        MiniAppMoreOptionsModel item = new MiniAppMoreOptionsModel();
        // Mini apps show their name and icon from the arguments, falling back to cached values;
        // other pages use the option dialog arguments.
        if (mWebkitType == WebkitType.MINI_APP) {
            item.setMiniAppIcon(!TextUtils.isEmpty(miniAppIcon) ? miniAppIcon : MiniAppUtils.getCacheMiniAppIcon(appkey));
            item.setMiniAppName(!TextUtils.isEmpty(miniAppName) ? miniAppName : MiniAppUtils.getCacheMiniAppName(appkey));
        } else {
            item.setMiniAppIcon(optionDialogIcon);
            item.setMiniAppName(optionDialogTitle);
        }

        item.setWebkitType(mWebkitType);
        item.setOptions(optionItemModels);
        MiniAppMoreOptionsDialogFragment.show(getChildFragmentManager(), item,
                new MiniAppMoreOptionsDialogFragment.OnSelectCallback() {
                    @Override
                    public void onCancel() {
                        LogUtils.e("取消了");
                    }

                    @Override
                    public void onSelectResult(int position, MoreOptionsItemModel item) {
                        // Position 2 restarts the mini app and position 1 reloads the page. Any
                        // other position runs the item's script and reports code 0 to the page.
                        if (position == 2) {
                            MiniAppPageManager.getInstance().resetMiniApp(getActivity());
                            MiniAppStatistics.miniAppRestart(getAppkey(), getPath());
                        } else if (position == 1) {
                            reLoad();
                        } else {
                            BridgeUtil.requestJsMethod(mWebView, item.getJs(), null, 0,
                                    "成功", false);
                        }
                        LogUtils.e("点击了: index = " + item.getIndex() + " ,title = "
                                + item.getTitle());
                    }
                });
    }

    @Override
    public void setOptionItemModels(List<MoreOptionsItemModel> optionItemModels) {
        this.optionItemModels = optionItemModels;
    }

    private void startWriteEvent(IMaiaWebView webView) {
        // Only fast-app URLs are reported. A failure is classified in order: invalid URL, missing
        // package file, then unknown.
        BridgeLocalOfflineModel offlineModel = BridgeLocalOfflineModel.parse(url);
        if (offlineModel == null || offlineModel.getUrlType() != UrlType.FAST_APP) {
            return;
        }

        if (webView.isSuccess()) {
            WebkitSharp.maiaFAppRunSuccess(appkey);
        } else {
            if (!BridgeUtil.isValidFastAppUrl(url)) {
                WebkitSharp.maiaFAppRunFail(appkey, "key", BridgeOffLineStatus.PARAM_APP_KEY_ERROR.getStatus(),
                    BridgeOffLineStatus.PARAM_APP_KEY_ERROR.getMessage());
            } else if (!BridgeUtil.isFastAppFileExists(url)) {
                WebkitSharp.maiaFAppRunFail(appkey, "zip", BridgeOffLineStatus.ZIP_NO_EXIST.getStatus(),
                    BridgeOffLineStatus.ZIP_NO_EXIST.getMessage());
            } else {
                WebkitSharp.maiaFAppRunFail(appkey, "other", BridgeOffLineStatus.UNKNOWN_EXCEPTION.getStatus(),
                    BridgeOffLineStatus.UNKNOWN_EXCEPTION.getMessage());
            }
        }
    }

    public void setSourcePath(String path) {
        mPageFromSource = path;
    }

    public String getSourcePath() {
        return mPageFromSource;
    }

    public String getPath() {
        return mPath;
    }

    public String getUrl() {
        return url;
    }

    public String getAppkey() {
        return appkey;
    }

    @Override
    public void goBack() {
        doBack();
    }

    @Override
    public void close() {
        doClose();
    }

    @Override
    public void jumpToWeb(String jumpUrl, String titleText, int orient, int htmlTitleMode, int webkitMode,
            int pageTitleMode, int closeMode, boolean fastAppEntry, boolean useX5Webkit, boolean useX5FileBrowse,
            boolean monitorScroll, int openType, boolean monitorWebError, String pageExtra,
            HashMap<String, String> query) {
        LogUtils.d(jumpUrl + "|" + titleText + "|" + htmlTitleMode + "|" + webkitMode + "|" + pageTitleMode + "|"
                + closeMode + "|" + monitorScroll);
        // Builds the child page's arguments by copying this page's styling and configuration and
        // marking the child as a secondary page that was not started natively.
        Bundle bundle = new Bundle();
        bundle.putString("url", jumpUrl);
        // The jump URL also serves as the child's path.
        bundle.putString("path", jumpUrl);
        if (!TextUtils.isEmpty(titleText)) {
            bundle.putString("titleText", titleText);
        }
        if (!TextUtils.isEmpty(strTitleBarBackText)) {
            bundle.putString("titleBarBackText", strTitleBarBackText);
        }
        bundle.putInt("htmlTitle", htmlTitleMode);
        bundle.putInt("orientation", orient);
        bundle.putInt("titleBarStyle", titleBarStyle);
        bundle.putInt("statusBarColor", statusBarColor);
        bundle.putInt("titleBarStyleBg", titleBarBackgroundColor);
        bundle.putBoolean("statusBarLightMode", statusBarLightMode);
        bundle.putInt("indicatorColorId", indicatorColor);
        bundle.putInt("webkit_mode", webkitMode);
        bundle.putInt("title_mode", pageTitleMode);
        bundle.putInt("close_visible_mode", closeMode);
        bundle.putBoolean("is_cus_cors", isCusCors);
        bundle.putBoolean("is_inject_login_js", isInjectLoginJs);
        // The child records this page's path as its source.
        bundle.putString("page_from_source", getPath());
        bundle.putSerializable("miniapp_query", query);
        bundle.putBoolean("show_entry_page_loading", showPageLoading);
        bundle.putBoolean("is_show_config_view", isShowConfigView);
        bundle.putBoolean("deal_http_error", dealHttpError);
        bundle.putString("appkey", appkey);
        bundle.putLong("start_count_down", startCountDown);
        bundle.putString("param_extend", paramExtend);
        bundle.putBoolean("scroll_monitor", monitorScroll);
        bundle.putBoolean("is_fast_app_entry", fastAppEntry);
        bundle.putBoolean("is_use_x5_webkit", useX5Webkit);
        bundle.putBoolean("is_use_x5_fb", useX5FileBrowse);
        bundle.putBoolean("is_mini_app_redirect_page", mIsMiniAppRedirectPage);
        PageCellType secondaryCellType = PageCellType.SECONDARY_PAG;
        bundle.putInt("page_cell_type", secondaryCellType.ordinal());
        PageCellTitleType secondaryTitleType = PageCellTitleType.SECONDARY_PAG;
        bundle.putInt("page_cell_title_type", secondaryTitleType.ordinal());
        bundle.putInt("titleBarType", titleBarType);
        bundle.putBoolean("web_error_monitor", monitorWebError);
        bundle.putString("extra", pageExtra);
        // Headers are passed on only when the map implements Serializable.
        if (header instanceof Serializable) {
            bundle.putSerializable("param_header", (Serializable) header);
        }
        bundle.putSerializable("title_bar_button_type", webTitleButtonType);
        if (isFloatWindow) {
            bundle.putBoolean("is_float_window", true);
        }
        if (mWebkitType == WebkitType.MINI_APP) {
            // For mini apps, the config model records the jump URL as the secondary entry and
            // selected path before any page opens.
            MiniAppConfigModel miniAppConfigModel = MiniAppUtils.getMiniAppConfigModel(this, mMiniAppType);
            bundle.putString("mini_app_name", miniAppName);
            bundle.putString("mini_app_icon", miniAppIcon);
            if (miniAppConfigModel != null) {
                miniAppConfigModel.setSecondaryEntryPagePath(jumpUrl);
                miniAppConfigModel.setSelectedPagePath(jumpUrl, secondaryCellType);
            }
            bundle.putInt("miniapp_type", mMiniAppType.ordinal());
            // Open type 1 opens a secondary page, 2 redirects the current page and 3 relaunches.
            // Any other value opens nothing for a mini app. Each mode uses the new-task or
            // standard page manager according to mMiniAppType.
            if (openType == 1) {
                // 打开二级页面
                bundle.putInt("page_cell_type", secondaryCellType.ordinal());
                // These two puts repeat the values already in the bundle for the secondary page.
                bundle.putInt("page_cell_title_type", secondaryTitleType.ordinal());
                if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                    MiniAppPageManager.getInstance()
                            .openPageAsMiniAppSecondary(getActivity(), miniAppConfigModel, miniAppVersionType, bundle);
                } else {
                    MiniAppPageManagerStand.getInstance()
                            .openPageAsMiniAppSecondary(getActivity(), miniAppConfigModel, miniAppVersionType, bundle);
                }
            } else if (openType == 2) {
                // 重定向当前页面
                bundle.putInt("page_cell_type", mPageCellType.ordinal());
                bundle.putInt("page_cell_title_type", mPageCellTitleType.ordinal());
                if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                    // A redirect away from the index path marks the new page as redirected, so it
                    // shows the go-home button.
                    if (MiniAppConfigCenter.isIndexPath(mMiniAppType, appkey, getPath())) {
                        bundle.putBoolean("is_mini_app_redirect_page", true);
                    }
                    MiniAppPageManager.getInstance()
                            .openPageAsMiniAppRedirect(getActivity(), miniAppConfigModel, miniAppVersionType, bundle);
                } else {
                    MiniAppPageManagerStand.getInstance()
                            .openPageAsMiniAppRedirect(getActivity(), miniAppConfigModel, miniAppVersionType, bundle);
                }
            } else if (openType == 3) {
                // 重新启动
                bundle.putInt("page_cell_type", PageCellType.RELAUNCH_PAG.ordinal());
                bundle.putInt("page_cell_title_type", PageCellTitleType.ENTRY_PAG.ordinal());
                if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                    MiniAppPageManager.getInstance()
                            .openPageAsMiniAppReLaunch(getActivity(), miniAppConfigModel, miniAppVersionType, bundle);
                } else {
                    MiniAppPageManagerStand.getInstance()
                            .openPageAsMiniAppReLaunch(getActivity(), miniAppConfigModel, miniAppVersionType, bundle);
                }
            }
        } else {
            bundle.putBoolean("is_start_native_web", false);
            // The stack position is computed once and then reused. For example, a first jump from
            // stack index 3 gives 3 to this page and every page it opens later.
            if (mWebStackPosition < 0) {
                mWebStackPosition = PageManager.getInstance().getActivityIndex(getActivity());
            }
            bundle.putInt("web_stack_position", mWebStackPosition);
            // Opened for a result with JS_FOR_RESULT, so a script the child returns runs here.
            RouteProvider.getInstance().getService(JsBridgeService.class).openPage(getActivity(), bundle, JS_FOR_RESULT);
        }
    }

    private void param() {
        // Returns without changing anything if the host activity or its intent is missing.
        if (mActivity == null || mActivity.getIntent() == null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Enum values are stored as ordinals, and any value read here must be within the
            // enum's range.
            mWebkitType = WebkitType.values()[bundle.getInt("webkit_type",
                    WebkitType.DEFAULT.ordinal())];
            if (mWebkitType == WebkitType.MINI_APP && getActivity() instanceof BaseMiniAppActivity) {
                // The mini-app type comes from the host activity, not from the arguments.
                mMiniAppType = ((BaseMiniAppActivity) getActivity()).getMiniAppType();
            }

            mPageCellType = PageCellType.values()[bundle.getInt("page_cell_type",
                    PageCellType.ENTRY_PAG.ordinal())];
            mPageCellTitleType = PageCellTitleType.values()[bundle.getInt("page_cell_title_type",
                    PageCellTitleType.ENTRY_PAG.ordinal())];

            mIsMiniAppCustomStyle =
                    bundle.getBoolean("is_mini_app_custom_style", false);
            mIsMiniAppRedirectPage = bundle.getBoolean("is_mini_app_redirect_page", false);

            miniAppName = bundle.getString("mini_app_name");
            miniAppIcon = bundle.getString("mini_app_icon");
            miniAppVersionType =
                    bundle.getInt("mini_app_version_type", 0);

            optionDialogTitle = bundle.getString("option_dialog_title", "");
            optionDialogIcon = bundle.getString("option_dialog_icon", "");

            strTitle = bundle.getString("titleText");
            strTitleBarBackText = bundle.getString("titleBarBackText");
            mIsShowTitleBarBackText = bundle.getBoolean("titleBarBackTextIsShow",
                    BridgeManager.getInstance().getWebKitConfig().isShowBackTextForTitleBar);
            url = bundle.getString("url");
            mPath = bundle.getString("path");
            customStatusBar = bundle.getBoolean("customStatusBar", true);
            mPath = bundle.getString("path");
            mQuery = (HashMap<String, String>) bundle.getSerializable("miniapp_query");
            // Mini apps default to a white status bar in light mode; other pages use the global
            // web-kit configuration.
            statusBarColor = bundle.getInt("statusBarColor", mWebkitType == WebkitType.MINI_APP
                    ? android.R.color.white : BridgeManager.getInstance().getWebKitConfig().statusBarColor);
            statusBarLightMode = bundle.getBoolean("statusBarLightMode", mWebkitType == WebkitType.MINI_APP
                    || BridgeManager.getInstance().getWebKitConfig().statusBarLightMode);
            // New-task mini apps default titleBarType to 1 and all other pages to 0.
            titleBarType = bundle.getInt("titleBarType", mWebkitType == WebkitType.MINI_APP && MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType) ? 1 : 0);
            titleBarStyle = bundle.getInt("titleBarStyle", 0);
            titleBarBackgroundColor = bundle.getInt("titleBarStyleBg", R.color.maia_webkit_colorDark);
            textColor = bundle.getInt("titleBarStyleTextColor", R.color.maia_webkit_white);
            backRes = bundle.getInt("titleBarStyleBack", R.mipmap.maia_webkit_back_dark);
            titleBarRightDrawable = bundle.getString("titleBarRightDrawable", "maia_webkit_title_right");
            indicatorColor = bundle.getInt("indicatorColorId", R.color.maia_webkit_colorDark);
            orientation = bundle.getInt("orientation", BridgeManager.getInstance().getWebKitConfig().orientation);
            htmlTitle = bundle.getInt("htmlTitle", 1);
            showPageLoading = bundle.getBoolean("show_entry_page_loading", false);
            // The indicator defaults to on only for plain URLs.
            showIndicator = bundle.getBoolean("show_indicator", UrlType.typeOfUrl(url) == UrlType.OTHER);
            isShowConfigView = bundle.getBoolean("is_show_config_view", false);
            mWebStackPosition = bundle.getInt("web_stack_position", -1);
            // Defaults to true; jumpToWeb sets it to false for pages it opens.
            mIsNativeStartWeb = bundle.getBoolean("is_start_native_web", true);
            mode = bundle.getInt("webkit_mode", 0);
            titleMode = bundle.getInt("title_mode", BundleHandlerContainer.getInstance().getTitleMode());
            isCusCors = bundle.getBoolean("is_cus_cors",false);
            isFileScheme = bundle.getBoolean("local_offline_with_file_scheme",false);
            isInjectLoginJs = bundle.getBoolean("is_inject_login_js",  BridgeManager.getInstance().getWebKitConfig().isInjectLoginJs);
            isForceUseCache = bundle.getBoolean("is_force_use_cache", false);
            isFloatWindow = bundle.getBoolean("is_float_window", false);
            mPageFromSource = bundle.getString("page_from_source", "");
            mLaunchFromAssignPath = bundle.getBoolean("launch_from_assign_path", false);

            // Logo type precedence: float window 1, mini app 3, titleBarType 1 gives 2, otherwise
            // 0. A float-window mini app therefore reports 1.
            int specificLogoType = 0;
            if (isFloatWindow) {
                specificLogoType = 1;
            } else if (mWebkitType == WebkitType.MINI_APP) {
                specificLogoType = 3;
            } else if (titleBarType == 1) {
                specificLogoType = 2;
            }
            BundleHandlerContainer.getInstance().setParamSpecificLogo(specificLogoType);

            if (isFloatWindow) {
                // Float pages take the configuration of the current stack page and reload that
                // window's platform buttons, starting from an empty list.
                webFloatBean = JsBridgeStackManager.get().getCurrentPageConfigs();
                systemBeans.clear();
                if (webFloatBean != null) {
                    List<WebBottomButtonBean> beans = BundleHandlerContainer.getInstance().getPlatformButtons(webFloatBean.getFloatWindowId());
                    if (beans != null && !beans.isEmpty()) {
                        systemBeans.addAll(beans);
                    }
                }
            }

            // The button type is changed only when the key is present, so a new intent without it
            // keeps the previous type.
            if (bundle.containsKey("title_bar_button_type")) {
                webTitleButtonType = (WebTitleButtonType) bundle.get("title_bar_button_type");
            }

            dealHttpError = bundle.getBoolean("deal_http_error", true);

            appkey = bundle.getString("appkey", "");
            startCountDown = bundle.getLong("start_count_down", 0);
            paramExtend = bundle.getString("param_extend", "");

            // Headers are replaced only when the value is a Map; otherwise the previous map stays.
            if (bundle.containsKey("param_header") && bundle.getSerializable("param_header") instanceof Map) {
                header = (Map<String, String>) bundle.getSerializable("param_header");
            }

            scrollMonitor = bundle.getBoolean("scroll_monitor", false);
            // Without the key this reads 0, so the close button is not always shown.
            closeVisibleMode = bundle.getInt("close_visible_mode");
            isShowProgressView = bundle.getBoolean("is_show_progress_view", BridgeManager.getInstance().getWebKitConfig().isShowProgressView);
            isFastAppEntry = bundle.getBoolean("is_fast_app_entry");
            isUseX5Webkit = bundle.getBoolean("is_use_x5_webkit", BridgeManager.getInstance().getWebKitConfig().useX5Webkit);
            isUseX5FileBrowse = bundle.getBoolean("is_use_x5_fb", BridgeManager.getInstance().getWebKitConfig().isUseX5FileBrowse);
            mIsInputShowAudio = bundle.getBoolean("is_input_show_audio", true);
            webErrorMonitor = bundle.getBoolean("web_error_monitor");
            extra = bundle.getString("extra");

            // Runs last because it needs the type, path and query read above.
            setMiniAppArgument();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(getClass().getSimpleName() + "|" + hashCode() + "|" + !isHidden);
        // Registers only while visible and not already registered. EventBus delivers any pending
        // sticky events at registration, which the sticky handlers below then remove.
        if (!isHidden && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        BridgeUtil.onStartCusWebViewHandler(getActivity(), mWebView);

        if (mWebkitType == WebkitType.MINI_APP) {
            // Mini-app stay time starts here and ends in onPause or onHide.
            MiniAppStatistics.miniAppPageStayBegin();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(getClass().getSimpleName() + "|" + hashCode() + "|" + !isHidden);
        // Mirrors onStart; non-mini pages are also told they are hidden.
        if (!isHidden && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        BridgeUtil.onStopCusWebViewHandler(getActivity(), mWebView);

        if (mWebkitType != WebkitType.MINI_APP) {
            BridgeUtil.requestJsMethod(mWebView, BridgeUtil.getLifecycleOnHideJs(), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view; mini-app stay time is recorded only for a visible fragment.
        if (mWebView != null) {
            MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.onPause();
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.onPause();
                }
            });

        }

        if (mWebkitType == WebkitType.MINI_APP) {
            if (isVisible()) {
                MiniAppStatistics.miniAppPageStayEnd(appkey, getPath(), getSourcePath());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view and its timers. Then a visible mini-app page gets the SHOW
        // lifecycle call, and other pages get the onShow script.
        if (mWebView != null) {
            MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.onResume();
                    webView.resumeTimers();
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.onResume();
                    webView.resumeTimers();
                }

                @Override
                public void after(IMaiaWebView webView) {
                    if (mWebkitType == WebkitType.MINI_APP) {
                        if (isVisible()) {
                            MiniAppPageLifeCycle.SHOW.requestMiniAppPageMethod(mWebView);
                        }
                    } else {
                        BridgeUtil.requestJsMethod(webView, BridgeUtil.getLifecycleOnShowJs(), false);
                    }
                }
            });

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Masks the window flags. For example, when FLAG_FULLSCREEN is set the result equals the
        // flag and the keyboard listener is set up; otherwise it is 0 and nothing happens.
        int isFullScreen = getActivity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (isFullScreen == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            KeyBoardListener.getInstance(getActivity()).init();
        }
    }

    @Override
    public void onDestroy() {
        // The unload notice goes to the page first, while its handlers and view still exist. Then
        // come handler removal, client release, the closed-page listener, web view destruction and
        // callback release.
        if (mWebkitType == WebkitType.MINI_APP) {
            MiniAppPageLifeCycle.UNLOAD.requestMiniAppPageMethod(mWebView);
        } else {
            BridgeUtil.requestJsMethod(mWebView, BridgeUtil.getLifecycleOnUnloadJs(), false);
        }

        LogUtils.d(getClass().getSimpleName() + "|" + hashCode());

        // 注销H5调用的处理器
        unRegisterWebViewHandler();
        BridgeUtil.unRegisterCusWebViewHandler(getActivity(), mWebView);

        if (mWebViewClient != null) {
            mWebViewClient.release();
        }

        if (mPageClosedListener != null) {
            mPageClosedListener.onWebPageClosed();
        }

        destroyWebView();

        //Avoid memory leaks
        releaseCallback();

        super.onDestroy();
    }

    public IMaiaWebView getMaiaWebView() {
        // The choice follows the same isUseX5Webkit flag as the clients.
        return isUseX5Webkit ? BridgeX5WebView.create(mActivity) : BridgeWebView.create(mActivity);
    }

    public void setIsHidden(boolean isHidden) {
        // Lets the host mark the fragment hidden before it starts, so onStart skips EventBus
        // registration.
        this.isHidden = isHidden;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments stop receiving EventBus events, and shown ones register again.
        this.isHidden = hidden;
        if (hidden) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    public void onShow(String sourcePath) {
        // Called when a mini-app page becomes visible; it records where the user came from for the
        // stay-time statistics.
        MiniAppPageLifeCycle.SHOW.requestMiniAppPageMethod(mWebView);
        setSourcePath(sourcePath);
        MiniAppStatistics.miniAppPageStayBegin();
    }

    public void onHide() {
        // Sends HIDE and ends the stay-time record started in onShow or onStart.
        MiniAppPageLifeCycle.HIDE.requestMiniAppPageMethod(mWebView);
        MiniAppStatistics.miniAppPageStayEnd(appkey, getPath(), getSourcePath());
    }

    public void onPageHide() {
        // Sends HIDE only when the fragment is visible.
        if (isVisible()) {
            MiniAppPageLifeCycle.HIDE.requestMiniAppPageMethod(mWebView);
        }
    }

    public void onNewIntent(Intent intent) {
        // Each client defaults to true when absent, and both must return true for the new intent
        // to reload the page.
        boolean interceptClient = true;
        boolean interceptChrome = true;
        if (mWebViewClient != null) {
            interceptClient = mWebViewClient.onReloadByNewIntent(intent);
        }
        if (mWebChromeClient != null) {
           interceptChrome = mWebChromeClient.onReloadByNewIntent(intent);
        }
        if (interceptClient && interceptChrome) {
            LogUtils.i("onNewIntent");
            // The intent's extras become the fragment's arguments and are parsed again before
            // loading, so the new URL and flags apply.
            mActivity.setIntent(intent);
            if (mActivity.getIntent() != null) {
                setArguments(mActivity.getIntent().getExtras());
            }

            param();

            doLoad();
        }
    }

    private void doLoad() {
        // The overlays are shown before the URL is chosen.
        showLoading();

        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                LogUtils.d(url);
                // 加载异常页面
                if (NetUtils.isLoadErrorPage(mActivity, url)) {
                    // The choice order is the error-page check, then fast-app URLs, then invalid
                    // mini-app paths (tip page 1), then a plain load with headers.
                    webView.loadUrl(TIPS_PAGE_URL[0]);
                } else {
                    UrlType urlType = UrlType.typeOfUrl(url);
                    // Fast-app URLs record a run on the first load, then load their file URI in
                    // file-scheme mode or go through the offline package flow.
                    if (urlType == UrlType.FAST_APP) {
                        if(isFirstPageLoad){
                            WebkitSharp.maiaFAppRun(appkey);
                        }
                        if(isFileScheme){
                            webView.loadUrl(BridgeLocalOfflineModel.getFileUri(url), header);
                        }else{
                            doLoadFastApp(url, isFastAppEntry);
                        }
                    } else if (mWebkitType == WebkitType.MINI_APP && !MiniAppConfigCenter.pathIsValid(mMiniAppType, appkey, getPath())) {
                        // 小程序页面路径找不到了
                        webView.loadUrl(TIPS_PAGE_URL[1]);
                    } else {
                        webView.loadUrl(url, header);
                    }
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                LogUtils.d(url);
                // 加载异常页面
                if (NetUtils.isLoadErrorPage(mActivity, url)) {
                    webView.loadUrl(TIPS_PAGE_URL[0]);
                } else {
                    UrlType urlType = UrlType.typeOfUrl(url);
                    if (urlType == UrlType.FAST_APP) {
                        if(isFirstPageLoad){
                            WebkitSharp.maiaFAppRun(appkey);
                        }
                        if(isFileScheme){
                            webView.loadUrl(BridgeLocalOfflineModel.getFileUri(url), header);
                        }else{
                            doLoadFastApp(url, isFastAppEntry);
                        }
                    } else if (mWebkitType == WebkitType.MINI_APP && !MiniAppConfigCenter.pathIsValid(mMiniAppType, appkey, getPath())) {
                        // 小程序页面路径找不到了
                        webView.loadUrl(TIPS_PAGE_URL[1]);
                    } else {
                        webView.loadUrl(url, header);
                    }
                }
            }
        });
    }

    /**
     * 处理快游页面
     */
    @Override public void doLoadFastApp(String url, boolean isFastAppEntry) {
        // Updates url before any checks, so later reloads and statistics use this fast-app URL.
        this.url = url;

        final FastAppBuildPackageInfo appBuildPackageInfo = BridgeUtil.findFastAppBuildPackage(url);
        // Forced-cache mode handles the load itself and ends this method.
        if (isForceUseCache(url, appBuildPackageInfo)) {
            return;
        }
        if (appBuildPackageInfo == null) {
            // With no built-in package, only the offline download flow is used.
            loadFastApp(url, isFastAppEntry,null);
            return;
        }
        // The stored HTML version defaults to 0. If it is below the built-in package version, or
        // the local file is missing, the online version is checked first; otherwise the local copy
        // is loaded through the offline flow.
        int htmlVersion = StringUtils.str2Int(BridgeOffLineCache.getHtmlVersion(appBuildPackageInfo.getAppKey(),
                String.valueOf(0)), 0);
        // 本地版本小于内置包版本或本地文件不存在时，先检查线上版本
        if (htmlVersion < appBuildPackageInfo.getVersionCode() || !FileUtils.isFileExist(BridgeLocalOfflineModel.getFile(url))) {
            // Both outcomes treat a missing local file as version 0. On failure, the built-in
            // package wins when it is newer than the local copy. On success, it wins only when
            // both the online and the local version are below it. For example, with built-in 5,
            // local 3 and online 4 the built-in package loads; with online 6 the download flow
            // runs.
            BridgeOffLineUtils.checkVersionUpdate(url, new BridgeOffLineCheckVersionCallback() {
                @Override public void onFail(Exception e) {
                    int htmlVersion = StringUtils.str2Int(BridgeOffLineCache.getHtmlVersion(appBuildPackageInfo.getAppKey(),
                            String.valueOf(0)), 0);
                    htmlVersion = BridgeUtil.isFastAppFileExists(url) ? htmlVersion : 0;
                    if (htmlVersion < appBuildPackageInfo.getVersionCode()) {
                        // 加载 apk 包的版本
                        loadFastAppBuildPackage(url, appBuildPackageInfo);
                    } else {
                        // 使用SDCard缓存离线包，缓存不存在-下载离线包到SD卡
                        loadFastApp(url, isFastAppEntry, appBuildPackageInfo);
                    }

                }

                @Override public void onSuccess(int version) {
                    int htmlVersion = StringUtils.str2Int(BridgeOffLineCache.getHtmlVersion(appBuildPackageInfo.getAppKey(),
                            String.valueOf(0)), 0);
                    htmlVersion = BridgeUtil.isFastAppFileExists(url) ? htmlVersion : 0;
                    // 线上版本和 SD 卡的版本都小于 apk 版本时加载apk
                    if ((version < appBuildPackageInfo.getVersionCode()) && (htmlVersion < appBuildPackageInfo.getVersionCode())) {
                        // 上报无更新
                        WebkitSharp.maiaFAppCheckNoNewVersion(appBuildPackageInfo.getAppKey(), String.valueOf(appBuildPackageInfo.getVersionCode()));
                        // 加载 apk 包的版本
                        loadFastAppBuildPackage(url, appBuildPackageInfo);
                    } else {
                        // 使用SDCard缓存离线包，缓存不存在-下载离线包到SD卡
                        loadFastApp(url, isFastAppEntry, appBuildPackageInfo);
                    }
                }
            });

        } else {
            loadFastApp(url, isFastAppEntry, appBuildPackageInfo);
        }


    }

    private boolean isForceUseCache(final String url, FastAppBuildPackageInfo appBuildPackageInfo) {
        // Returns false when forcing is off, so the caller continues its normal checks.
        if (!isForceUseCache) {
            return false;
        }

        BridgeOffLineProvider.updateHtmlVersion(this.url);

        // With a built-in package newer than the local copy (a missing file counts as version 0),
        // the built-in package loads; otherwise the URL loads directly. It returns true either way
        // to stop the caller.
        boolean isLoadBuildPackageFile = false;
        if (appBuildPackageInfo != null) {
            int buildPackageVersion = StringUtils.str2Int(BridgeOffLineCache.getHtmlVersion(appBuildPackageInfo.getAppKey(), String.valueOf(0)), 0);
            buildPackageVersion = BridgeUtil.isFastAppFileExists(url) ? buildPackageVersion : 0;
            isLoadBuildPackageFile = buildPackageVersion < appBuildPackageInfo.getVersionCode();
        }
        if (isLoadBuildPackageFile) {
            loadFastAppBuildPackage(url, appBuildPackageInfo);
        } else {
            MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.loadUrl(url, header);
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.loadUrl(url, header);
                }
            });
        }
        return true;
    }

    private void loadFastApp(final String fastAppUrl, boolean isFastAppEntry, final FastAppBuildPackageInfo appBuildPackageInfo) {
        // 有时入口文件会有依赖导致加载不完成，所以需要由使用方处理好入口文件
        if (!isFastAppEntry && FileUtils.isFileExist(BridgeLocalOfflineModel.getFile(fastAppUrl))) {
            // A non-entry page whose local file exists loads at once without the download
            // pipeline.
            MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.loadUrl(fastAppUrl, header);
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.loadUrl(fastAppUrl, header);
                }
            });
        } else {
            // The progress text is split into weighted phases. Download shows the raw progress
            // times the download weight. Unzip adds its weighted progress to the full download
            // share. Page load adds its weighted progress to both earlier shares, and completion
            // shows the complete percentage. Any failure hides the progress view.
            mFastAppPageLoadListener = new BridgeOffLineProvider.PageLoadListener() {
                @Override
                public void onStart() {
                    downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + FastAppLoadRate.percentText(new FastAppLoadRate[] { FastAppLoadRate.down, FastAppLoadRate.unZip }), FastAppLoadRate.down.getPercent() + FastAppLoadRate.unZip.getPercent());
                }

                @Override
                public void onProgress(String url, int newProgress) {
                    int currentProgress = (int) (FastAppLoadRate.down.getPercent() + FastAppLoadRate.unZip.getPercent() + newProgress * FastAppLoadRate.loadPage.getWeight());
                    downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + currentProgress + "%", currentProgress);
                }

                @Override
                public void onSuccess() {
                    downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + FastAppLoadRate.complete.percentText(), FastAppLoadRate.complete.getPercent());
                }

                @Override
                public void onFail(Exception e) {
                    dismissFastAppDownloadProgressView();
                }
            };
            BridgeOffLineProvider
                    .get(this, fastAppUrl)
                    // 检查版本更新监听
                    .setCheckVersionListener(new BridgeOffLineProvider.CheckVersionListener() {
                        @Override
                        public void onStart() {
                            downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + FastAppLoadRate.start.percentText(), FastAppLoadRate.start.getPercent());
                        }

                        @Override
                        public void onSuccess(boolean needUpdate) {

                        }

                        @Override
                        public void onFail(Exception e) {
                            dismissFastAppDownloadProgressView();
                        }
                    })
                    // 下载监听
                    .setDownloadProgressListener(new BridgeOffLineProvider.DownloadProgressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int newProgress) {
                            // The throttle compares against the last value shown, as described for
                            // FAST_APP_LOADING_MIN_SETP.
                            int currentProgress = (int) (newProgress * FastAppLoadRate.down.getWeight());
                            if ((currentProgress - fastAppDownProgress) >= FAST_APP_LOADING_MIN_SETP) {
                                fastAppDownProgress = currentProgress;
                                downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + currentProgress + "%", currentProgress);
                            }
                        }

                        @Override
                        public void onSuccess(File zip) {
                            downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + FastAppLoadRate.down.percentText(), FastAppLoadRate.down.getPercent());
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onFail(Exception e) {
                            dismissFastAppDownloadProgressView();
                        }
                    })
                    // 解压监听
                    .setUnZipProgressListener(new BridgeOffLineProvider.UnZipListener() {
                        @Override
                        public void onStart() {
                            downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + FastAppLoadRate.down.percentText(), FastAppLoadRate.down.getPercent());
                        }

                        @Override
                        public void onProgress(int newProgress) {
                            int currentProgress = (int) (FastAppLoadRate.down.getPercent() + newProgress * FastAppLoadRate.unZip.getWeight());
                            if ((currentProgress - fastAppUnZipProgress) >= FAST_APP_LOADING_MIN_SETP) {
                                fastAppUnZipProgress = currentProgress;
                                downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + currentProgress + "%", currentProgress);
                            }
                        }

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(Exception e) {
                            dismissFastAppDownloadProgressView();
                        }
                    })
                    // 加载页面监听
                    .setPageLoadListener(mFastAppPageLoadListener)
                    // 开始任务
                    .startTask(new BridgeOffLineProvider.LoadWatcher() {
                        @Override
                        public void onStart() {
                            // The progress bar appears when the task starts, if it is enabled.
                            showFastAppDownloadProgressView();
                        }

                        @Override
                        public void onComplete(final File file, String version, final BridgeOffLineStatus status) {
                            // A result that arrives after the fragment is detached is ignored.
                            if (!isAdded()) {
                                return;
                            }
                            // 内置包版本大于已下载的版本时加载内置包
                            if(appBuildPackageInfo != null && appBuildPackageInfo.getVersionCode() > StringUtils.str2Int(version, 0)) {
                                // A built-in package newer than the downloaded version replaces
                                // it; an unparseable version counts as 0.
                                loadFastAppBuildPackage(fastAppUrl, appBuildPackageInfo);
                            } else {
                                MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                                    @Override
                                    public void onDetect(BridgeWebView webView) {
                                        // 离线文件不存在时加载指定错误页展示
                                        LogUtils.e(status.getMessage());
                                        // An existing file is loaded after the version record is
                                        // updated (for UPDATED only) and the progress is hidden; a
                                        // missing file shows tip page 1.
                                        if (file != null && file.exists()) {
                                            if(status == BridgeOffLineStatus.UPDATED){
                                                BridgeOffLineProvider.updateHtmlVersion(fastAppUrl);
                                            }
                                            dismissFastAppDownloadProgressView();
                                            webView.loadUrl(fastAppUrl, header);
                                        } else {
                                            webView.loadUrl(TIPS_PAGE_URL[1]);
                                        }
                                    }

                                    @Override
                                    public void onDetect(BridgeX5WebView webView) {
                                        // 离线文件不存在时加载指定错误页展示
                                        LogUtils.e(status.getMessage());
                                        if (file != null && file.exists()) {
                                            if(status == BridgeOffLineStatus.UPDATED){
                                                BridgeOffLineProvider.updateHtmlVersion(fastAppUrl);
                                            }
                                            dismissFastAppDownloadProgressView();
                                            webView.loadUrl(fastAppUrl, header);
                                        } else {
                                            webView.loadUrl(TIPS_PAGE_URL[1]);
                                        }
                                    }
                                });
                            }
                        }

                    });
        }
    }

    private void loadFastAppBuildPackage(final String fastAppUrl, FastAppBuildPackageInfo appBuildPackageInfo) {
        // When the built-in package is copied to storage, the temporary version is raised to the
        // built-in version if it is not already higher, and the HTML version is recorded. The URL
        // loads whether or not the copy succeeded.
        if (BridgeUtil.fastAppBuildPackageAssertToSdcard(fastAppUrl)) {
            int cacheTempHtmlVersion = StringUtils.str2Int(BridgeOffLineCache.getTempHtmlVersion(appBuildPackageInfo.getAppKey(), String.valueOf(0)), 0);
            if (cacheTempHtmlVersion <= appBuildPackageInfo.getVersionCode()) {
                BridgeOffLineCache.saveTempHtmlVersion(appBuildPackageInfo.getAppKey(), String.valueOf(appBuildPackageInfo.getVersionCode()));
            }
            // 记录内置包的版本号
            BridgeOffLineCache.saveHtmlVersion(appBuildPackageInfo.getAppKey(), String.valueOf(appBuildPackageInfo.getVersionCode()));
        }
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                webView.loadUrl(fastAppUrl, header);
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                webView.loadUrl(fastAppUrl, header);
            }
        });
    }


    private void webViewClean() {
        // Releases the tagged load info only when the page has not started, leaving a running
        // load's info alone; called before back, close and reload.
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                WebLoadInfo webLoadInfo = WebViewUtils.getWebViewTag(webView);
                if (webLoadInfo != null && !webLoadInfo.isPageStarted()) {
                    webLoadInfo.release();
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                WebLoadInfo webLoadInfo = WebViewUtils.getWebViewTag(webView);
                if (webLoadInfo != null && !webLoadInfo.isPageStarted()) {
                    webLoadInfo.release();
                }
            }
        });
    }

    // 释放掉WebViewCore内存
    public void destroyWebView() {
        // Does nothing if the web view was never created.
        if (mWebView == null) {
            return;
        }

        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                // Note: clean up the webview from parent
                // Should be called before destroying the WebView.
                ViewParent parent = webView.getParent();
                // The view is detached from its parent before teardown. JavaScript is turned off
                // and a blank page loaded before history and child views are cleared.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();

                webView.getSettings().setJavaScriptEnabled(false);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                mWebViewContainer.removeView(webView);

                try {
                    // Any throwable from destroy is logged instead of thrown, so onDestroy can go
                    // on to releaseCallback.
                    webView.destroy();
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                mWebViewContainer.removeView(webView);
                try {
                    webView.destroy();
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        });

    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void resultStickyEvent(final PageMessage msg) {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(url);
        if (model != null) {
            File file = model.getFile();
            if (file != null) {
                file.exists();
            }
        }

        LogUtils.v(JSON.toJSONString(msg));

        // The sticky event is removed so it is handled once, then passed to the web view's page
        // message handling.
        EventBus.getDefault().removeStickyEvent(msg);

        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                webView.handlderPageMessage(msg);
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                webView.handlderPageMessage(msg);
            }
        });
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void resultStickyEvent(final ResultMessage msg) {
        LogUtils.d("requestCode = " + msg.getRequestCode() + " | resultCode = " + msg.getResultCode());

        // Removed before forwarding, as with PageMessage.
        EventBus.getDefault().removeStickyEvent(msg);

        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                webView.handlderResultMessage(msg);
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                webView.handlderResultMessage(msg);
            }
        });
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void dealEvent(FunType type) {
        // Maps back, close and reload events to the fragment's own flows; other values are
        // ignored.
        switch (type) {
            case back:
                doBack();
                break;
            case close:
                doClose();
                break;
            case reload:
                doReload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d(hashCode() + "|" + requestCode + "|" + resultCode);

        // The resource and media handlers see every result before the request-code checks.
        resourceHandler.onResultIntercept(requestCode, resultCode, data);
        mediaHandler.onResultIntercept(requestCode, resultCode, data);

        // Results are routed by request code: child-page scripts, the chrome client's file, photo,
        // video and audio pickers, login scripts, then photo and file uploads to the shared
        // "upload" handler.
        if (requestCode == JS_FOR_RESULT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String js = data.getStringExtra("js");
                BridgeUtil.requestJsMethod(mWebView, js, false);
            }
        } else if (requestCode == BridgeWebChromeClient.CODE_H5_FILE_CHOOSE
                || requestCode == BridgeWebChromeClient.CODE_H5_PHOTO_CHOOSE
                || requestCode == BridgeWebChromeClient.CODE_H5_PHOTO_TAKE
                || requestCode == BridgeWebChromeClient.CODE_H5_VIDEO_CHOOSE
                || requestCode == BridgeWebChromeClient.CODE_H5_AUDIO_CHOOSE) {
            mWebChromeClient.onResult(requestCode, resultCode, data);

        } else if (requestCode == JS_FOR_LOGIN_RESULT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String js = data.getStringExtra("login_js_callback");
                BridgeUtil.requestJsMethod(mWebView, js, false);

            }
        } else if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {

            Map handleMap = BundleHandlerContainer.getInstance().getRegisterHandler();
            if (handleMap != null && handleMap.containsKey("upload")) {
                IUploadCallBack handler = (IUploadCallBack) handleMap.get("upload");
                if (handler != null) {
                    handler.setImageData(data);
                }
            }
        } else if (requestCode == REQUEST_CODE_FILE && resultCode == Activity.RESULT_OK) {

            Map handleMap = BundleHandlerContainer.getInstance().getRegisterHandler();
            if (handleMap != null && handleMap.containsKey("upload")) {
                IUploadCallBack handler = (IUploadCallBack) handleMap.get("upload");
                if (handler != null) {
                    handler.setFileData(data);
                }
            }
        }

    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void dealEvent(JsMessageWhenPageFinish jsMessage) {
        // The script is stored as this page's result before it closes, so the opener runs it.
        setJsResult(jsMessage.getJs());
        doClose();
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void dealStickyEvent(JsMessage jsMessage) {
        LogUtils.d("(dealStickyEvent) Call Js Method: " + JSON.toJSONString(jsMessage));
        BridgeUtil.callJS(mWebView, jsMessage.getJs());
        EventBus.getDefault().removeStickyEvent(jsMessage);
    }


    public void dealEvent(JsMessage jsMessage) {
        LogUtils.d("(dealEvent) Call Js Method: " + JSON.toJSONString(jsMessage));
        BridgeUtil.callJS(mWebView, jsMessage.getJs());
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void dealNormalEvent(JsCallbakNormalMessage jsMessage) {
        LogUtils.d("(dealNormalEvent) Call Js Method: " + JSON.toJSONString(jsMessage));
        BridgeUtil.callJS(mWebView, jsMessage.getStrMethod(), jsMessage.getStrParam());
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void dealStickyEvent(JsCallbakStickyMessage jsMessage) {
        LogUtils.d("(dealStickyEvent) Call Js Method: " + JSON.toJSONString(jsMessage));
        // Removed before the script runs, so a failure in the call cannot leave it to be delivered
        // again.
        EventBus.getDefault().removeStickyEvent(jsMessage);
        BridgeUtil.callJS(mWebView, jsMessage.getStrMethod(), jsMessage.getStrParam());
    }


    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void setWebSettings(final WebSettings webSettings) {
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                webView.setWebSettings(webSettings);
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                webView.setWebSettings(webSettings);
            }
        });
    }

    @Override
    public void onPageFinished(final IMaiaWebView webView, final String url) {
        // The overlays close first, then the stored page title is applied and the close button
        // follows the web history.
        hideLoading();

        setHtmlTitle(strReceivedTitle);

        if (titleBar != null) {
            titleBar.showCloseView(isCanGoBack());
        }

        // Finishing on a tip page marks the view as failed; on the first load this is reported as
        // a 404.
        boolean isNotExist = false;
        for (String tipUrl : TIPS_PAGE_URL) {
            if (TextUtils.equals(url, tipUrl)) {
                isNotExist = true;
                break;
            }
        }

        if (isNotExist) {
            mWebView.setError(true);
            mWebView.setSuccess(false);
            if (mIsFirstLoad) {
                WebkitSharp.maiaWKLoadFailed(appkey, this.url, "404", 404, "页面不存在|" + url);
            }
        }

        // Load time is reported only for a successful first load.
        if (mIsFirstLoad) {
            if (mWebView.isSuccess()) {
                if (loadStartTime > 0) {
                    WebkitSharp.maiaWKLoadTime(appkey, url, System.currentTimeMillis() - loadStartTime);
                }
            }
        }

        // fastapp
        if (mFastAppPageLoadListener != null) {
            // Pushes the fast-app progress to complete, whether or not the page succeeded.
            mFastAppPageLoadListener.onSuccess();
        }
        downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + FastAppLoadRate.complete.percentText(), FastAppLoadRate.complete.getPercent());

        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                LogUtils.d(url + "|" + webView.isError() + "|" + webView.isSuccess());

                // A good page becomes the current url, is shown and flagged as successful; its app
                // key is derived from the URL and the handler data refreshed.
                if (!webView.isError()) {
                    JsBridgeFragment.this.url = url;
                    webView.setVisibility(View.VISIBLE);
                    webView.setSuccess(true);
                    String appKey = BridgeUtil.getAppKeyFromUrl(url, "00000000000000000000000000000000");
                    webView.setAppKey(appKey);
                    BridgeUtil.onRefreshHandlerData(webView, appKey);
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                LogUtils.d(url + "|" + webView.isError() + "|" + webView.isSuccess());

                if (!webView.isError()) {
                    JsBridgeFragment.this.url = url;
                    webView.setVisibility(View.VISIBLE);
                    webView.setSuccess(true);
                    String appKey = BridgeUtil.getAppKeyFromUrl(url, "00000000000000000000000000000000");
                    webView.setAppKey(appKey);
                    BridgeUtil.onRefreshHandlerData(webView, appKey);
                }
            }

            // The page listeners are told first, then the one-time fast-app report runs on the
            // first finish.
            @Override
            public void after(IMaiaWebView webView1) {
                if (mCurrentPageProgressListener != null) {
                    mCurrentPageProgressListener.onPageFinished(webView, url);
                }

                if (mPageProgressListener != null) {
                    mPageProgressListener.onPageFinished(webView, url);
                }

                if (isFirstPageLoad) {
                    isFirstPageLoad = false;
                    startWriteEvent(webView);
                }

                // Mini apps hide the tips view when this is the selected page, send READY and
                // record statistics. The app-level run success is reported once per activity
                // through mMiniAppLaunched.
                if (mWebkitType == WebkitType.MINI_APP) {
                    if (getActivity() instanceof BaseMiniAppActivity) {
                        if (MiniAppUtils.isCurrentPageSelected(JsBridgeFragment.this, mPageCellType, mMiniAppType)) {
                            ((BaseMiniAppActivity) getActivity()).hidTipsView();
                        }
                    }
                    // 通知m端页面准备就绪
                    MiniAppPageLifeCycle.READY.requestMiniAppPageMethod(webView1);
                    MiniAppStatistics.miniAppWebkitRunSucc(appkey,
                            MiniAppStatistics.getWebType(url), getStartSource(), url);
                    if (getActivity() instanceof BaseMiniAppActivity) {
                        BaseMiniAppActivity activity = (BaseMiniAppActivity) getActivity();
                        if((mPageCellType == PageCellType.ENTRY_PAG || mLaunchFromAssignPath) && !activity.mMiniAppLaunched){
                            MiniAppStatistics.miniAppRunSuccess(appkey,
                                    MiniAppPageManager.getInstance().getMiniAppStartFromSource().get(appkey),
                                    MiniAppStatistics.getMiniAppOldVersion(appkey),
                                    MiniAppStatistics.getMiniAppNowVersion(appkey));
                            activity.mMiniAppLaunched = true;
                        }
                    }
                } else {
                    // Other pages send the onLoad lifecycle script once.
                    if (mIsFirstLoad) {
                        BridgeUtil.requestJsMethod(webView1, BridgeUtil.getLifecycleOnLoadJs(), false);
                        mIsFirstLoad = false;
                    }
                }
            }
        });

    }

    @Override
    public void onPageProgressChanged(final IMaiaWebView webView, final int newProgress) {
        // Only the after() step acts here, passing progress to the listeners and the fast-app
        // listener.
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                LogUtils.i(webView.isError() + "|" + webView.isSuccess());
                if (!webView.isError() && webView.isSuccess()) {
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                LogUtils.i(webView.isError() + "|" + webView.isSuccess());
                if (!webView.isError() && webView.isSuccess()) {
                }
            }

            @Override
            public void after(IMaiaWebView webView1) {
                if (mCurrentPageProgressListener != null) {
                    mCurrentPageProgressListener.onPageProgressChanged(webView, newProgress);
                }

                if (mPageProgressListener != null) {
                    mPageProgressListener.onPageProgressChanged(webView, newProgress);
                }

                // fastapp
                if (mFastAppPageLoadListener != null) {
                    mFastAppPageLoadListener.onProgress(JsBridgeFragment.this.url, newProgress);
                }

                // The progress text tracks raw progress; 100 hides the indicator and any other
                // value shows it.
                downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + newProgress + "%", newProgress);

                if (newProgress == 100) {
                    hideIndicator();
                } else {
                    showIndicator();
                }
            }
        });
    }

    @Override
    public void onReceivedTitle(IMaiaWebView webView, String title) {
        // The title is stored so onPageFinished can apply it again.
        strReceivedTitle = title;
        setHtmlTitle(strReceivedTitle);

        if (mCurrentPageProgressListener != null) {
            mCurrentPageProgressListener.onReceivedTitle(webView, title);
        }

        if (mPageProgressListener != null) {
            mPageProgressListener.onReceivedTitle(webView, title);
        }

    }

    @Override
    public void onPageError(final IMaiaWebView webView, final int errorCode, final String description, final String failingUrl, final String failingSubUrl) {
        // The failing URL becomes the current url, so reload retries it.
        url = failingUrl;
        LogUtils.e("errorCode = " + errorCode + " ; description = { " + description + " } , pageUrl = " + failingUrl + "resUrl = " + failingSubUrl);
        // Only failures during the first load are reported.
        if (mIsFirstLoad) {
            WebkitSharp.maiaWKLoadFailed(appkey, failingUrl == null ? failingSubUrl : failingUrl, "error",
                    errorCode, description + "| " + failingSubUrl);
        }

        // Negative codes on non-mini pages show the network error view, and codes of 400 or more
        // show the service error view; other codes show neither. For example, -2 gives the network
        // view and 404 the service view.
        if (errorCode < 0 && mWebkitType != WebkitType.MINI_APP) {
            showPageNetError(errorCode);
            if(mFastAppPageLoadListener != null){
                mFastAppPageLoadListener.onFail(new Exception(String.valueOf(errorCode)));
            }
        } else if (errorCode >= 400) {
            showPageServiceError(errorCode);
            if(mFastAppPageLoadListener != null){
                mFastAppPageLoadListener.onFail(new Exception(String.valueOf(errorCode)));
            }
        }

        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                LogUtils.d(errorCode + "|" + description + "|" + failingUrl + "|" + failingSubUrl + "|" + webView.isError() + "|" + webView.isSuccess());
                // Mini-app errors load tip page 1 and report a failed launch once per activity;
                // other pages set the error flag, which hideLoading and onPageStarted read.
                if (mWebkitType == WebkitType.MINI_APP) {
                    webView.loadUrl(TIPS_PAGE_URL[1]);
                    if (getActivity() instanceof BaseMiniAppActivity) {
                        BaseMiniAppActivity activity = (BaseMiniAppActivity) getActivity();
                        if ((mPageCellType == PageCellType.ENTRY_PAG || mLaunchFromAssignPath) && !activity.mMiniAppLaunched) {
                            MiniAppStatistics.miniAppRunFail(appkey,
                                    MiniAppPageManager.getInstance().getMiniAppStartFromSource().get(appkey),
                                    "appjson 为空", MiniAppStatistics.getMiniAppOldVersion(appkey),
                                    MiniAppStatistics.getMiniAppNowVersion(appkey));
                            activity.mMiniAppLaunched = true;
                        }
                    }
                } else {
                  webView.setError(true);
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                LogUtils.d(errorCode + "|" + description + "|" + failingUrl + "|" + failingSubUrl + "|" + webView.isError() + "|" + webView.isSuccess());
                if (mWebkitType == WebkitType.MINI_APP) {
                    webView.loadUrl(TIPS_PAGE_URL[1]);
                } else {
                    webView.setError(true);
                }
            }

            @Override
            public void after(IMaiaWebView webView1) {
                if (mCurrentPageProgressListener != null) {
                    mCurrentPageProgressListener.onPageError(webView, errorCode, description, failingUrl, failingSubUrl);
                }
                if (mPageProgressListener != null) {
                    mPageProgressListener.onPageError(webView, errorCode, description, failingUrl, failingSubUrl);
                }
            }
        });

        // Mini apps also record a run failure that carries the code and description.
        if (mWebkitType == WebkitType.MINI_APP) {
            MiniAppStatistics.miniAppWebkitRunFail(appkey,
                    MiniAppStatistics.getWebType(url), getStartSource(), url, errorCode + ":" + description);
        }
    }

    @Override
    public void onPageStarted(IMaiaWebView webView, String url) {
        LogUtils.d(url + "|" + mWebView.isError() + "|" + mWebView.isSuccess());
        // The first start after an error only clears the flag and returns, so listeners and
        // overlays are skipped for that load.
        if(mWebView.isError()){
            mWebView.setError(false);
            return;
        }
        if (mCurrentPageProgressListener != null) {
            mCurrentPageProgressListener.onPageStarted(webView, url);
        }
        if (mPageProgressListener != null) {
            mPageProgressListener.onPageStarted(webView, url);
        }

        // fastapp
        if (mFastAppPageLoadListener != null) {
            mFastAppPageLoadListener.onStart();
        }

        downloadProgressText(getString(R.string.maia_webkit_fastapp_loading_text) + FastAppLoadRate.start.percentText(), FastAppLoadRate.start.getPercent());

        // 隐藏加载失败
        hidePageError();

        // The error holder is hidden before the loading overlays are shown again.
        showLoading();

        // When page titles are not used, the argument title is set again on every page start.
        if (htmlTitle != 1) {
            if (!TextUtils.isEmpty(strTitle)) {
                setTitle(strTitle);
            }
        }
    }

    private void showPageServiceError(int errorCode) {
        // The text shows the error code in brackets, and is changed only if the view has the
        // tv_webkit_error_txt label.
        showPageError(mServiceErrorView);
        TextView error = (TextView) mServiceErrorView.findViewById(R.id.tv_webkit_error_txt);
        if (error != null) {
            error.setText("服务器加载异常(" + errorCode + ")");
        }
    }

    private void showPageNetError(int errorCode) {
        showPageError(mNetErrorView);
        TextView error = (TextView) mNetErrorView.findViewById(R.id.tv_webkit_error_txt);
        if (error != null) {
            error.setText("网络异常，请检查网络(" + errorCode + ")");
        }
    }

    private void showPageError(View errorView) {
        // The error view is detached from its parent and the holder is emptied, so the holder
        // contains only this error view. The web view is then hidden and the holder shown.
        WebViewUtils.removeSelfFromParent(errorView);
        WebViewUtils.removeAllChild(mPageErrorView);
        mPageErrorView.addView(errorView, mRootContainer.getLayoutParams());

        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                webView.setVisibility(View.GONE);
                mPageErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                webView.setVisibility(View.GONE);
                mPageErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hidePageError() {
        // Clears the error flag and hides the holder; the web view is shown again later by
        // hideLoading.
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                webView.setError(false);
                mPageErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                webView.setError(false);
                mPageErrorView.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void setTitleButton(final WebTitleButton ... buttons) {
        MaiaWebViewProvider.getInstance().detect(mWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
            @Override
            public void onDetect(BridgeWebView webView) {
                // Buttons are applied only after the page has loaded successfully.
                if (webView != null && webView.isSuccess()) {
                    titleBar.showButtons(buttons);
                }
            }

            @Override
            public void onDetect(BridgeX5WebView webView) {
                if (webView != null && webView.isSuccess()) {
                    titleBar.showButtons(buttons);
                }
            }
        });
    }

    public String getWebType() {
        return MiniAppStatistics.getWebType(url);
    }

    public IMaiaWebView getWebView() {
        return mWebView;
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void loadUrl(LoadInfo loadInfo) {
        if (loadInfo != null) {
            // Loads with the stored headers. When history should not be kept, the back history is
            // cleared one second later.
            getWebView().loadUrl(loadInfo.getUrl(), header);

            //不保留历史
            if (!loadInfo.isHasHistory()) {
                EventBusUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWebView().clearHistory();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void lockBack(boolean lockBack) {
        // Read by doBack and doClose.
        isLockBack = lockBack;
    }

}
