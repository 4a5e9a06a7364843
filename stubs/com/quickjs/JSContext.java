// Stand-in for QuickJS Android (com.quickjs): a JS global scope, run by Mozilla Rhino
// (interpreted mode). Each call enters a Rhino context on the calling thread.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSContext extends JSObject {
    private final ScriptableObject scope;

    JSContext() {
        super(null);
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    /**
     * Makes the object's public methods callable from JS as name.method(...).
     */
    public void addJavascriptInterface(Object object, String name) {
        enter();
        try {
            ScriptableObject.putProperty(scope, name, Context.javaToJS(object, scope));
        } finally {
            Context.exit();
        }
    }

    public void set(String key, String value) {
        enter();
        try {
            ScriptableObject.putProperty(scope, key, value);
        } finally {
            Context.exit();
        }
    }

    /**
     * The global property, or null when it is not there.
     */
    public JSObject getObject(String key) {
        enter();
        try {
            Object value = ScriptableObject.getProperty(scope, key);
            if (value == Scriptable.NOT_FOUND || value instanceof Undefined) {
                return null;
            }
            return new JSObject(value);
        } finally {
            Context.exit();
        }
    }

    public void executeVoidScript(String script, String fileName) {
        execute(script, fileName);
    }

    public String executeStringScript(String script, String fileName) {
        Object result = execute(script, fileName);
        return result == null || result instanceof Undefined ? null : Context.toString(result);
    }

    private Object execute(String script, String fileName) {
        Context cx = enter();
        try {
            Object result = cx.evaluateString(scope, script, fileName, 1, null);
            return result instanceof org.mozilla.javascript.Wrapper
                    ? ((org.mozilla.javascript.Wrapper) result).unwrap() : result;
        } finally {
            Context.exit();
        }
    }

    /**
     * Frees nothing here, and the Rhino scope stays until it is collected, unlike QuickJS, where
     * closing releases the native context.
     */
    public void close() {
    }
}
