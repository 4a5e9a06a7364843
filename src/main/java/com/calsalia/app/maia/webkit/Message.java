/*
 * Holds one parsed bridge call from the web page: the original message ID, protocol alias, host
 * keyword, path, query parameters and fragment payload, plus the web view it came from.
 * BridgeX5WebViewClient gets one from WebViewUtils.creatMessage for an intercepted URL and passes
 * it to the web view's handlderMessage and callbackMessage. Fields are plain state set through
 * setters with no validation.
 */
package com.calsalia.app.maia.webkit;

import com.calsalia.app.maia.base.entity.IMaiaWebView;

import java.util.HashMap;

/**
 * webview消息对象
 */
public class Message {
    private String messageID;    //原始传递过来的信息ID
    private String protocol;     //协议别名
    private String host;         //协议关键字
    private String path;         //路径
    private String url;          //原始URL.
    private HashMap<String,String> queryMap;
    private String fragment;     //原始传递过去的参数信息

    /**
     * Defaults to false; only setInvokeFromQuickJs changes it.
     */
    private boolean invokeFromQuickJs = false;

    private IMaiaWebView webView;

    public String getFragment() {
        return fragment;
    }

    public String getHost() {
        return host;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getPath() {
        return path;
    }

    public String getProtocol() {
        return protocol;
    }

    public HashMap<String, String> getQueryMap() {
        return queryMap;
    }

    public String getUrl() {
        return url;
    }

    public IMaiaWebView getWebView() {
        return webView;
    }

    public void setInvokeFromQuickJs(boolean invokeFromQuickJs) {
        this.invokeFromQuickJs = invokeFromQuickJs;
    }

    public boolean isInvokeFromQuickJs() {
        return invokeFromQuickJs;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Takes a raw HashMap, so its keys and values are not type-checked as strings when stored.
     */
    public void setQueryMap(HashMap queryMap) {
        this.queryMap = queryMap;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebView(IMaiaWebView webView) {
        this.webView = webView;
    }

    /**
     * Leaves out url, webView and invokeFromQuickJs; only the parsed parts are printed.
     */
    @Override
    public String toString() {
        return "Message{" +
                "messageID='" + messageID + '\'' +
                ", protocol='" + protocol + '\'' +
                ", host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", queryMap=" + queryMap +
                ", fragment='" + fragment + '\'' +
                '}';
    }
}
