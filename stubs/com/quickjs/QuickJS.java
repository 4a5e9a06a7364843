// Stand-in for QuickJS Android (com.quickjs): a JS runtime, here handed on to Mozilla Rhino.
package com.quickjs;

public class QuickJS {
    private boolean closed;

    public static QuickJS createRuntime() {
        return new QuickJS();
    }

    public JSContext createContext() {
        if (closed) {
            throw new IllegalStateException("QuickJS runtime is closed");
        }
        return new JSContext();
    }

    public void close() {
        closed = true;
    }
}
