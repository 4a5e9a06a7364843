package com.welvetec.opendoor.callback.inner;

import com.welvetec.opendoor.bean.QDAccessResult;

/**
 * What a card flow hands to its adapter: the device asks for a card, then the result.
 */
public interface ICardProcessCallback {

    void onRequestReadCard();

    void reportResult(String ssid, QDAccessResult result, String msg);
}
