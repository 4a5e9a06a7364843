/*
 * An OkHttp Dns that hands every hostname to Dns.SYSTEM. The shared INSTANCE, which getInstance()
 * also returns, can be reused by any client.
 */
package network.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * 域名解析：交给系统解析（IP地址直接返回）。
 */
public class HttpDnsResolver implements Dns {

    public static final HttpDnsResolver INSTANCE = new HttpDnsResolver();

    public static HttpDnsResolver getInstance() {
        return INSTANCE;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
