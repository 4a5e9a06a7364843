/*
 * Keeps a shared set of allowed hosts and a flag that says whether the whitelist check is on.
 * has() parses the url with WebViewUtils.creatMessage and accepts it when its host equals an entry
 * or is a subdomain of one, ignoring case. It does not read the flag, so callers check isEnable
 * separately.
 */
package com.calsalia.app.maia.webkit.common;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.WebViewUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * webView的hostWhiteList列表管理类
 */
public class HostWhiteListProvider {

    private Set<String> whiteList;

    /**
     * Starts false, so the whitelist is off until enable() runs.
     */
    private boolean isEnable;

    public static HostWhiteListProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //是否在白名单集合中
    private boolean hasHost(String host) {
        return whiteList.contains(host);
    }

    /**
     * 向白名单集合中添加host
     */
    public void add(String host) {
        // Null or empty hosts are skipped; the collection overload does no such check for each
        // item.
        if (StringUtils.isNotEmpty(host))
            whiteList.add(host);
    }

    /**
     * 删除白名单集合中指定的host
     */
    public void remove(String host) {
        whiteList.remove(host);
    }

    /**
     * 向白名单集合添加新的Host集合
     */
    public void add(Collection<String> newList) {
        if (newList != null && newList.isEmpty() == false) {
            whiteList.addAll(newList);
        }
    }

    /**
     * 清空白名单集合
     */
    public void clear() {
        whiteList.clear();
    }

    /**
     * 开启白名单机制
     */
    public void enable() {
        isEnable = true;
    }

    /**
     * 关闭白名单机制
     */
    public void disable() {
        isEnable = false;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * 判断给定url的host是否为白名单集合中的某一项或其子域名
     */
    public boolean has(String url) {
        if(StringUtils.isNotEmpty(url)){
            Message message = WebViewUtils.creatMessage(url);
            if (message != null && StringUtils.isNotEmpty(message.getHost())) {
                LogUtils.d(message.getHost()+"|"+whiteList);
                // Returns on the first matching entry; HashSet order does not change the result,
                // since any match gives true.
                for (String host: whiteList){
                    if (matchesHost(message.getHost(), host)){
                        return true;
                    }
                }
            } else {
                LogUtils.w("message或host为空|" + url + "|" + message);
            }
        } else {
            LogUtils.w("url为空|" + url);
        }
        return false;
    }

    /**
     * Both sides are lowercased and a leading dot on the entry is dropped. Entry ".b.c" becomes
     * "b.c", so host "A.B.C" (now "a.b.c") matches by the suffix ".b.c", while "ab.c" does not
     * because it lacks the dot before "b.c". Null or empty entries never match.
     */
    private static boolean matchesHost(String urlHost, String entry) {
        if (entry == null || entry.isEmpty()) {
            return false;
        }
        String h = urlHost.toLowerCase(Locale.ROOT);
        String e = entry.toLowerCase(Locale.ROOT);
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        return h.equals(e) || h.endsWith("." + e);
    }

    private HostWhiteListProvider() {
        whiteList = new HashSet<>();
    }

    public static final class InstanceHolder {

        private static final HostWhiteListProvider INSTANCE = new HostWhiteListProvider();

        private InstanceHolder() {
        }
    }
}
