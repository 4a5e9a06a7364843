/*
 * Sends one POST with optional headers and a body over HttpURLConnection and returns the whole
 * response body as bytes. The connection is disconnected in the finally block on every path.
 */
package report;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * POSTs a body to a URL and returns the response body.
 */
public class NetworkClient {

  public static byte[] post(String url, Map<String, String> headers, byte[] body) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try {
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      // Connect and read each time out after 15000 ms, which surfaces as an IOException from post.
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(15000);
      if (headers != null) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
          conn.setRequestProperty(header.getKey(), header.getValue());
        }
      }
      // Fixed-length mode sends body.length as Content-Length and streams without buffering. A
      // null body fails here with a NullPointerException.
      conn.setFixedLengthStreamingMode(body.length);
      try (OutputStream out = conn.getOutputStream()) {
        out.write(body);
      }
      // getInputStream throws for an error status, so only a successful response's body is read
      // and returned.
      try (InputStream in = conn.getInputStream()) {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
          response.write(buffer, 0, n);
        }
        return response.toByteArray();
      }
    } finally {
      conn.disconnect();
    }
  }
}
