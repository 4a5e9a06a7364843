/*
 * Registers a handler on the enterprise-share channel that passes text or mini-program shares from
 * the web side to ShareHelper. Nothing is registered when the channel is missing.
 */
package app.plugin.share;

import app.bridge.WebBridge;
import app.plugin.core.ServiceLocator;

/**
 * 企微分享 - 消息桥接类。
 */
public class EnterpriseShareBridge {

  public void registerEnterpriseShare() {
    WebBridge webBridge = ServiceLocator.getInstance().getFlutterService()
        .getChannel("com.calsalia.wii.in/plugin/enterpriseShare");
    if (webBridge == null) {
      return;
    }
    webBridge.register((call, result) -> {
      String method = call.method();
      // A null method name returns without answering the call.
      if (method == null) {
        return;
      }
      switch (method) {
        case "enterpriseShare":
          String text = call.getParam("content");
          ShareHelper.getInstance().shareText(webBridge.getActivity(), text);
          // Success is reported right after dispatch, including when ShareHelper only shows its
          // not-installed dialog.
          result.success(null);
          break;
        case "enterpriseShareMiniApp":
          final String userId = call.getParam("userName");
          final String path = call.getParam("path");
          final String desc = call.getParam("title");
          byte[] bytes = null;
          // imageData is optional; if it is left null, ShareHelper substitutes its default share
          // image.
          if (call.supports("imageData")) {
            bytes = call.getParam("imageData");
          }
          ShareHelper.getInstance().shareMiniProgram(webBridge.getActivity(), userId, path, bytes, desc);
          result.success(null);
          break;
        default:
          result.notImplemented();
          break;
      }
    });
  }
}
