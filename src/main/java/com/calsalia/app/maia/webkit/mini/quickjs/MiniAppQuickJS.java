/*
 * Wraps one QuickJS runtime and its context for a single mini-app key, and runs that mini-app's
 * script and lifecycle events in it. The constructor creates the runtime and context. init exposes
 * a MiniAppJsObject to scripts as __maia__ and evaluates the mini-app script, and
 * bindMiniAppLifeCycle then evaluates calls of the form app.events.name(...) against the same
 * context. Errors from init reach the IMiniAppCallback when one is set, and clean closes the
 * context and then the runtime.
 */
package com.calsalia.app.maia.webkit.mini.quickjs;

import android.text.TextUtils;

import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IMiniAppCallback;
import com.calsalia.app.maia.webkit.mini.type.MiniAppArgument;
import com.calsalia.app.maia.webkit.mini.type.MiniAppLifeCycle;
import com.calsalia.app.maia.webkit.util.QuickJSUtils;
import com.quickjs.JSContext;
import com.quickjs.QuickJS;

/**
 * description: MiniAppQuickJS
 */
public class MiniAppQuickJS {
    private String mMiniAppKey;
    private IMiniAppCallback mIMiniAppCallback;

    private QuickJS mQuickJS;
    /**
     * Lazily created from mQuickJS by getJSContext; clean sets it back to null.
     */
    private JSContext mJSContext;

    //JSBridge flag
    private static final String KEY_MAIA = "__maia__";

    //JS
    private static final String KEY_QUOTE = "\'";
    private static final String KEY_APP_JS_EVENTS = "app.events.";
    private static final String KEY_LEFT_BRACKET = "(";
    private static final String KEY_RIGHT_BRACKET = ")";

    public MiniAppQuickJS(String miniAppKey) {
        this.mMiniAppKey = miniAppKey;
        this.mQuickJS = QuickJS.createRuntime();
        this.mJSContext = getJSContext();
    }

    /**
     * 异常回调
     *
     * @param throwable
     */
    public void acceptThrowable(Throwable throwable) {
        // A null or empty throwable message is reported as an empty string; without a callback,
        // the error is only logged by the caller.
        if (mIMiniAppCallback != null) {
            mIMiniAppCallback.onError(TextUtils.isEmpty(throwable.getMessage()) ? "" : throwable.getMessage());
        }
    }

    /**
     * 小程序不同启动方式传递不同的参数
     *
     * @param miniAppLifeCycle
     */
    public void bindMiniAppLifeCycle(MiniAppLifeCycle miniAppLifeCycle, MiniAppArgument miniAppArgument) {
        // The argument object is serialized to JSON and passed as the function's single string
        // argument.
        String param = JsonUtils.toJson(miniAppArgument);
        bindMiniAppLifeCycle(miniAppLifeCycle, param);
    }

    public void bindMiniAppLifeCycle(MiniAppLifeCycle miniAppLifeCycle) {
        //这里是无参数调用的，则直接调用无参回调
        bindMiniAppLifeCycle(miniAppLifeCycle, "");
    }

    /**
     * 执行js的生命周期
     *
     * @param miniAppLifeCycle
     */
    public void bindMiniAppLifeCycle(MiniAppLifeCycle miniAppLifeCycle, String requestJson) {
        try {
            StringBuilder scripts = new StringBuilder();
            // Builds the call text. For function name f and request {"k":"it's"}, the script is
            // app.events.f('{"k":"it\'s"}'); an empty request gives app.events.f() with no
            // argument.
            scripts.append(KEY_APP_JS_EVENTS).append(miniAppLifeCycle.getJsFunctionName()).append(KEY_LEFT_BRACKET);
            if (!TextUtils.isEmpty(requestJson)) {
                scripts.append(KEY_QUOTE).append(escapeJsString(requestJson)).append(KEY_QUOTE);
            }
            scripts.append(KEY_RIGHT_BRACKET);
            QuickJSUtils.evaluateJsScript(getJSContext(), getMiniAppKey(), scripts.toString());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Escapes the characters that could break or end a single-quoted JS string literal: backslash,
     * single quote, CR, LF and the U+2028 and U+2029 separators. The script therefore reads back
     * the exact original text. Double quotes pass through unchanged because the literal is
     * single-quoted.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * 释放quickJS资源引用
     * JSObject资源需要手动释放
     */
    public void clean() {
        // Closes the context before the runtime that created it, and nulls each field so a second
        // clean does nothing.
        if (mJSContext != null) {
            mJSContext.close();
            mJSContext = null;
        }
        if (mQuickJS != null) {
            mQuickJS.close();
            mQuickJS = null;
        }
    }

    /***************************************************************************************************
     *
     *                                          get set
     *
     * *************************************************************************************************/

    public JSContext getJSContext() {
        if (mJSContext == null) {
            mJSContext = mQuickJS.createContext();
        }
        return mJSContext;
    }

    public String getMiniAppKey() {
        return mMiniAppKey;
    }

    public QuickJS getQuickJS() {
        return mQuickJS;
    }

    public void init(String scripts) {
        try {
            // The bridge object is registered before the script is evaluated, so code in the
            // script can already reach __maia__. Any failure goes to acceptThrowable and to the
            // log.
            QuickJSUtils.addJavascriptInterface(getJSContext(), KEY_MAIA, new MiniAppJsObject());
            QuickJSUtils.evaluateJsScript(getJSContext(), getMiniAppKey(), scripts);
        } catch (Exception throwable) {
            acceptThrowable(throwable);
            LogUtils.e(throwable);
        }
    }

    public void setIMiniAppCallback(IMiniAppCallback IMiniAppCallback) {
        mIMiniAppCallback = IMiniAppCallback;
    }
}
