package com.welvetec.opendoor.callback;

import com.welvetec.opendoor.bean.QDAccessResult;

public interface IWriteCardCallback {

    /**
     * The device waits for the card to be swiped again to be written.
     */
    void onRequestReadCard();

    void onWriteCardAck(QDAccessResult result, String msg);
}
