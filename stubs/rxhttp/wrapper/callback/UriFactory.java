// Stand-in for RxHttp (rxhttp.wrapper.callback.UriFactory), which no registry here serves: a download destination
// given as a content or file Uri; subclasses find (query) or create (insert) it.
package rxhttp.wrapper.callback;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class UriFactory extends OutputStreamFactory<Uri> {

    private final Context context;

    public UriFactory(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    /** An existing destination, or null. */
    public Uri query() {
        return null;
    }

    public abstract Uri insert(Response response) throws IOException;

    @Override
    public final Target<Uri> openOutputStream(Response response) throws IOException {
        Uri uri = insert(response);
        OutputStream stream;
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            stream = new FileOutputStream(file);
        } else {
            stream = context.getContentResolver().openOutputStream(uri);
        }
        if (stream == null) {
            throw new IOException("Can't open " + uri);
        }
        return new Target<>(uri, stream);
    }
}
