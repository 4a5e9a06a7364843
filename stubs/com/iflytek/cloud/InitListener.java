// Stand-in for the iFlytek MSC SDK callback com.iflytek.cloud.InitListener.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
