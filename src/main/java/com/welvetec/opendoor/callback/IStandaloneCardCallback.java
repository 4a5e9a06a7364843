package com.welvetec.opendoor.callback;

import com.welvetec.opendoor.bean.QDAccessResult;

public interface IStandaloneCardCallback {

    /**
     * operation: 1 read, 2 write, 3 delete. cardId is 0 on failure.
     */
    void onHandleCardAck(int operation, QDAccessResult result, long cardId);
}
