// Stand-in for RxHttp (rxhttp.wrapper.utils), which no registry here serves: the content behind a Uri as a body.
package rxhttp.wrapper.utils;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UriRequestBody extends RequestBody {
    private final Context context;
    private final Uri uri;

    public UriRequestBody(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public MediaType contentType() {
        String type = "file".equals(uri.getScheme()) ? null : context.getContentResolver().getType(uri);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    @Override
    public long contentLength() {
        if ("file".equals(uri.getScheme())) {
            return new java.io.File(uri.getPath()).length();
        }
        // Any scheme but file gives -1 (length unknown) in this stub; RxHttp's UriRequestBody asks
        // the content resolver for a content Uri's size.
        return -1;
    }

    private InputStream open() throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Can't open " + uri);
        }
        return in;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(open())) {
            sink.writeAll(source);
        }
    }
}
