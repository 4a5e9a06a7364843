/*
 * Forwards goods actions over a named WebBridge channel that is looked up once when the class
 * loads. collect and cancelCollect invoke a method on the bridge and turn each of its three
 * outcomes into onSuccess or onError on the caller's callback. The share and copy methods first
 * record a tracking event through ShareTracker, then fire a one-way event carrying the skuId.
 * Every method skips the bridge when channel is null, and in that case the request callbacks are
 * never called.
 */
package app.goods.plugin;

import java.util.HashMap;
import java.util.Map;

import app.bridge.WebBridge;
import app.callback.RequestCallback;
import app.common.util.LogUtils2;
import app.goods.share.ShareTracker;
import app.plugin.core.ServiceLocator;

public class GoodsPlugin {

  /**
   * Resolved during static initialisation; if the lookup yields null, every bridge call below
   * becomes a no-op.
   */
  public static WebBridge channel =
      ServiceLocator.getInstance().getFlutterService().getChannel("com.calsalia.wii.in/plugin/goods");

  public static void cancelCollect(String skuId, RequestCallback<Object> callback) {
    // Returning here means the callback never fires, so a caller waiting on it gets no answer.
    if (channel == null) {
      return;
    }
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("skuId", skuId);
    channel.invoke("cancelCollect", arguments, new WebBridge.ResultCallback() {
      @Override
      public void success(Object result) {
        LogUtils2.info("GoodsPlugin====>cancelCollect result : "+ result);
        if (callback != null) {
          // A null success result is reported as an error with an empty message, so onSuccess only
          // ever receives a non-null value.
          if (result == null) {
            callback.onError("");
          } else {
            callback.onSuccess(result);
          }
        }
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (callback != null) {
          callback.onError(errorMessage);
        }
      }

      @Override
      public void notImplemented() {
        if (callback != null) {
          callback.onError("error");
        }
      }
    });
  }

  public static void collect(String skuId, RequestCallback<Object> callback) {
    if (channel == null) {
      return;
    }
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("skuId", skuId);
    channel.invoke("collect", arguments, new WebBridge.ResultCallback() {
      @Override
      public void success(Object result) {
        LogUtils2.info("GoodsPlugin====>collect result : "+ result);
        if (callback != null) {
          // Same mapping as in cancelCollect: a null result becomes onError with an empty message.
          if (result == null) {
            callback.onError("");
          } else {
            callback.onSuccess(result);
          }
        }
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (callback != null) {
          callback.onError(errorMessage);
        }
      }

      @Override
      public void notImplemented() {
        if (callback != null) {
          callback.onError("error");
        }
      }
    });
  }

  public static void copyUrl(String skuId) {
    // Tracking runs before the null check, so the event is recorded even when no channel exists to
    // send it.
    ShareTracker.trackShare("龙销客-商品立即分享-复制链接", skuId);

    if (channel == null) {
      return;
    }
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("skuId", skuId);
    channel.sendEvent("copyUrl", arguments);
  }

  public static void shareEnterpriseWechat(String skuId) {
    ShareTracker.trackShare("龙销客-商品立即分享-企业微信分享", skuId);

    if (channel == null) {
      return;
    }
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("skuId", skuId);
    channel.sendEvent("shareQYWechatFriend", arguments);
  }

  public static void shareToMoments(String skuId) {
    ShareTracker.trackShare("龙销客-商品立即分享-朋友圈分享", skuId);

    if (channel == null) {
      return;
    }
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("skuId", skuId);
    channel.sendEvent("shareWechatCircle", arguments);
  }

  public static void shareToWechatFriend(String skuId) {
    ShareTracker.trackShare("龙销客-商品立即分享-微信好友分享", skuId);

    if (channel == null) {
      return;
    }
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("skuId", skuId);
    channel.sendEvent("shareWechatFriend", arguments);
  }
}
