/*
 * Sends a tracking event and attaches skuId as its only parameter when it is present; a null skuId
 * sends the bare event name instead.
 */
package app.goods.share;

import java.util.HashMap;
import java.util.Map;

import app.util.OaRequestHelper;

public class ShareTracker {

  public static void trackShare(String event, String skuId) {
    if (skuId == null) {
      OaRequestHelper.sendToApp(event);
    } else {
      Map<String, String> params = new HashMap<>();
      params.put("skuId", skuId);
      OaRequestHelper.sendToAppWithParams(event, params);
    }
  }
}
