package com.welvetec.opendoor.callback;

import com.welvetec.opendoor.bean.QDAccessResult;

public interface IReadCardCallback {

    /**
     * The device waits for a card to be swiped.
     */
    void onRequestReadCard();

    /**
     * msg holds the card number on success.
     */
    void onReadCardResult(QDAccessResult result, String msg);
}
