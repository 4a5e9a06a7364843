/*
 * Builds one SDK_Exception event from a cause, a stack trace and optional extra data, and wraps it
 * in the SDK payload. It compresses and Base64-encodes the payload, then posts it as a
 * form-encoded query to the configured server URL, or to the default URL when none is set. Every
 * exception along the way is swallowed, so run never throws.
 */
package report;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.Defaults;
import sdk.SdkManager;

public class ExceptionReporter implements Runnable {

  private final String cause;
  private final String trace;
  /**
   * This is optional and must be set before run, which reads it once and leaves out the _data key
   * when it is null.
   */
  private String extraData;

  public ExceptionReporter(String cause, String trace) {
    this.cause = cause;
    this.trace = trace;
  }

  public void setData(String extraData) {
    this.extraData = extraData;
  }

  @Override
  public void run() {
    try {
      JSONObject data = new JSONObject();
      data.put("_trace", trace);
      data.put("_cause", cause);
      if (extraData != null) {
        data.put("_data", extraData);
      }
      JSONObject event = SdkManager.getInstance().createEvent("SDK_Exception", data);
      JSONArray events = new JSONArray();
      events.put(event);
      JSONObject payload = SdkManager.getInstance().buildPayload(events);
      // Base64.DEFAULT inserts line breaks, so they are removed here to leave one continuous value
      // for the query parameter.
      String content = Base64.encodeToString(CompressUtils.compress(payload.toString().getBytes()), Base64.DEFAULT)
              .replace("\r", "")
              .replace("\n", "");
      Uri.Builder builder = new Uri.Builder();
      builder.appendQueryParameter("method", "event_statis_srv.upload");
      builder.appendQueryParameter("compress", "1");
      builder.appendQueryParameter("event", content);
      String query = builder.build().getEncodedQuery();
      byte[] body = query.getBytes("UTF-8");
      String urlStr = SdkManager.getInstance().serverUrl == null ? Defaults.DEFAULT_SERVER_URL : SdkManager.getInstance().serverUrl;
      byte[] response = NetworkClient.post(urlStr, null, body);
      String result = new String(response, "UTF-8");
      JSONObject respJson = new JSONObject(result);
      Log.e("ts", "report exception :" + respJson.optInt("return_code"));
    } catch (Exception ignored) {
      // reporting is best effort
    }
  }
}
