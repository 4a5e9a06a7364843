/*
 * Gzips a byte array in memory. The gzip stream is closed before toByteArray, so the trailer has
 * been written and the returned bytes are complete.
 */
package report;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses report payloads with gzip.
 */
public class CompressUtils {

  public static byte[] compress(byte[] data) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
      gzip.write(data);
    }
    return out.toByteArray();
  }
}
