/*
 * Thin static helpers over a QuickJS JSContext for exposing Java objects, setting and reading
 * globals, and running scripts; the script runners log exceptions and swallow them.
 */
package com.calsalia.app.maia.webkit.util;

import com.calsalia.app.maia.base.util.LogUtils;
import com.quickjs.JSContext;
import com.quickjs.JSObject;
import com.quickjs.JSValue;

public final class QuickJSUtils {


    public static void addJavascriptInterface(JSContext jsContext, String key, Object object) {
        jsContext.addJavascriptInterface(object, key);
    }

    public static void setJSProperty(JSContext jsContext, String key, String value) {
        jsContext.set(key, value);
    }

    public static JSValue getJSProperty(JSContext jsContext, String key) {
        return jsContext.getObject(key);
    }

    public static void setJSStringProperty(JSContext jsContext, String key, String value) {
        setJSProperty(jsContext, key, value);
    }


    /**
     * Returns the value's text only when it is a JSObject; any other value gives null.
     */
    public static String getJSStringProperty(JSContext jsContext, String key) {
        JSValue jsValue = getJSProperty(jsContext, key);
        if (jsValue instanceof JSObject) {
            return jsValue.toString();
        }
        return null;
    }

    public static void evaluateJsScript(JSContext jsContext, String name, String script) {
        try {
            LogUtils.d(script);
            if (jsContext != null) {
                // The name plus ".js" is passed as the script's file name.
                jsContext.executeVoidScript(script,name + ".js");
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Unlike evaluateJsScript, there is no null check here, but the resulting exception is caught
     * too, so any failure returns an empty string.
     */
    public static String evaluateStringJsScript(JSContext jsContext, String name, String script) {
        try {
            LogUtils.e(script);
            return jsContext.executeStringScript(script,name + ".js");
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        }
    }

}
