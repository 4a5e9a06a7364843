package com.calsalia.app.maia.base.entity;

/**
 * A JS method and its parameter, run on the pages open now.
 */
public class JsCallbakNormalMessage extends JsCallbakMessage {
    public JsCallbakNormalMessage(String strMethod, String strParam) {
        super(strMethod, strParam);
    }
}
