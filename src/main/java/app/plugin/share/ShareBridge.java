/*
 * Forwards share and save-image requests from native code to the share channel as named events,
 * each carrying its parameter map unchanged.
 */
package app.plugin.share;

import java.util.Map;

import app.bridge.WebBridge;
import app.plugin.core.ServiceLocator;

/**
 * 分享插件通讯桥
 */
public class ShareBridge {

  /**
   * Resolved once when the class is first loaded. Because the field is final, a null result stays
   * null and every method below then returns without sending.
   */
  public static final WebBridge plugin;

  static {
    plugin = ServiceLocator.getInstance().getFlutterService()
        .getChannel("com.calsalia.wii.in/plugin/share");
  }

  /**
   * 保存图片
   */
  public static void saveImage(Map<String, String> params) {
    if (plugin == null) {
      return;
    }
    // saveImage takes string values only, unlike the other events, which take Object maps.
    plugin.sendEvent("saveImage", params);
  }

  /**
   * 分享图片
   */
  public static void shareImage(Map<String, Object> params) {
    if (plugin == null) {
      return;
    }
    plugin.sendEvent("image", params);
  }

  /**
   * 分享小程序
   */
  public static void shareMiniProgram(Map<String, Object> params) {
    if (plugin == null) {
      return;
    }
    plugin.sendEvent("mini_program", params);
  }

  /**
   * 分享文本
   */
  public static void shareText(Map<String, Object> params) {
    if (plugin == null) {
      return;
    }
    plugin.sendEvent("text", params);
  }

  /**
   * 分享网页
   */
  public static void shareWebPage(Map<String, Object> params) {
    if (plugin == null) {
      return;
    }
    plugin.sendEvent("web_page", params);
  }
}
