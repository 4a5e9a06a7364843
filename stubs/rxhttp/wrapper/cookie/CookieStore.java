// Stand-in for RxHttp (rxhttp.wrapper.cookie.CookieStore), which no registry here serves: an okhttp CookieJar that
// keeps cookies in memory and in a folder, one file per host, so they outlive the process.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * This stub keeps each host's cookies in one plain text file with no size limit, whereas the
 * library stores them in a disk cache bounded by a maximum size.
 */
public class CookieStore implements CookieJar {
    private final File directory;
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> list = load(url);
        for (Cookie cookie : newCookies) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            list.add(cookie);
        }
        write(url, list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : load(url)) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> load(HttpUrl url) {
        List<Cookie> list = cookies.get(url.host());
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        File file = file(url);
        if (file != null && file.exists()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        list.add(cookie);
                    }
                }
            } catch (IOException ignored) {
            }
        }
        cookies.put(url.host(), list);
        return list;
    }

    private void write(HttpUrl url, List<Cookie> list) {
        File file = file(url);
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : list) {
            if (cookie.persistent()) {
                sb.append(cookie.toString()).append('\n');
            }
        }
        try {
            directory.mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    private File file(HttpUrl url) {
        return directory == null ? null : new File(directory, url.host());
    }
}
