package com.calsalia.app.maia.base.entity;

/**
 * A JS method and its parameter, kept until a page takes it.
 */
public class JsCallbakStickyMessage extends JsCallbakMessage {
    public JsCallbakStickyMessage(String strMethod, String strParam) {
        super(strMethod, strParam);
    }
}
