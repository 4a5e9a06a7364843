// Stand-in for QuickJS Android (com.quickjs): a value read from a JS context.
package com.quickjs;

public class JSValue {
    final Object value;

    JSValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return org.mozilla.javascript.Context.toString(value);
    }
}
