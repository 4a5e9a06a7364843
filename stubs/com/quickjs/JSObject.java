// Stand-in for QuickJS Android (com.quickjs): a JS object read from a JS context.
package com.quickjs;

public class JSObject extends JSValue {
    JSObject(Object value) {
        super(value);
    }
}
