/*
 * Sends text or mini-program messages to the enterprise WeChat app through the IWWAPI from
 * IWWAPIManager. It first checks that the app is installed and shows an explanatory dialog if it
 * is not. Both messages carry the package name, the app label and values read from the shell
 * service, which is looked up when the singleton is built.
 */
package app.plugin.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.share.ww.manager.IWWAPIManager;
import com.calsalia.wii.base.service.IShellService;
import com.calsalia.wii.lib_view.CommonDialog;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWMediaText;

import java.io.ByteArrayOutputStream;

import app.common.util.AppUtil;
import app.res3.ResourceIds;

/**
 * <p>
 * 内容描述:分享到企业微信
 */
public class ShareHelper {

  /**
   * Looked up once in the constructor. ensureShellService repeats the lookup only when it is null,
   * and neither share method calls it.
   */
  public IShellService shellService;

  public ShareHelper() {
    shellService = RouteProvider.getInstance().getService(IShellService.class);
  }

  public static ShareHelper getInstance() {
    return ShareHelper.InstanceHolder.getInstance();
  }

  public static class InstanceHolder {
    public static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
      return INSTANCE;
    }
  }

  //企业微信是否安装
  public boolean isWeChatInstalled(IWWAPI iwwapi) {
    return iwwapi.isWWAppInstalled();
  }

  //分享文字
  public void shareText(Context context, String content) {
    IWWAPI iwwapi = IWWAPIManager.get().getIWWAPI();
    if (!isWeChatInstalled(iwwapi)) {
      showNotInstalledDialog(context);
      return;
    }
    WWMediaText mediaText = new WWMediaText(content);
    mediaText.appPkg = AppUtil.getPackageName(context);
    mediaText.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    mediaText.agentId = shellService.getBaseUrl();
    mediaText.appId = shellService.getBuildNumber();
    iwwapi.sendMessage(mediaText);
  }

  //分享小程序
  public void shareMiniProgram(Context context, String userId, String path, byte[] hdImageData,
      String desc) {
    IWWAPI iwwapi = IWWAPIManager.get().getIWWAPI();
    if (!isWeChatInstalled(iwwapi)) {
      showNotInstalledDialog(context);
      return;
    }
    WWMediaMiniProgram mediaText = new WWMediaMiniProgram();
    mediaText.appPkg = AppUtil.getPackageName(context);
    mediaText.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

    mediaText.agentId = shellService.getBaseUrl();
    mediaText.appId = shellService.getBuildNumber();
    mediaText.schema = shellService.getVersionName();
    // The user id gets a fixed suffix: "abc" becomes "abc@app", and a null id becomes "null@app".
    mediaText.username = userId + "@app";
    mediaText.path = path;

    // Only null triggers the fallback, so an empty array is sent as is. The default resource must
    // be a BitmapDrawable for the cast, and JPEG quality 0 gives the smallest, lowest-quality
    // encoding.
    if (hdImageData == null) {
      Drawable drawable = context.getDrawable(ResourceIds.DEFAULT_SHARE_IMAGE);
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
      hdImageData = bos.toByteArray();
    }
    mediaText.hdImageData = hdImageData;
    mediaText.title = desc;
    iwwapi.sendMessage(mediaText);
  }

  /**
   * Builds a one-button alert with the cancel button hidden, so the user can only acknowledge it.
   */
  public final void showNotInstalledDialog(Context context) {
    CommonDialog.Builder builder = new CommonDialog.Builder(context);
    builder.setMessage("抱歉，您还未安装「企业微信」，\n请安装「企业微信」后再使用。");
    builder.setTitle("提醒");
    builder.hideCancelButton();
    builder.setPositiveText("知道了");
    builder.show();
  }

  /**
   * Repeats the service lookup for a helper whose constructor got null; it changes nothing once a
   * service is set.
   */
  public void ensureShellService() {
    if (shellService == null) {
      shellService = RouteProvider.getInstance().getService(IShellService.class);
    }
  }

}
