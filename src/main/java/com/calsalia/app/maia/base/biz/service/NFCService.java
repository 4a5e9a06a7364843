/*
 * An ARouter provider for NFC. initNFC takes the Application. A read reports an NfcBean or an
 * error through MaiaNfcReadCallback. A write sends an NfcBean and reports through
 * MaiaNfcWriteCallback. Reads are ended with closeNfcRead and writes with stopNfcWrite.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NFCService extends IProvider {

    void initNFC(Application application);

    void startNfcRead(com.calsalia.app.maia.base.entity.MaiaNfcReadCallback callback);

    void startNfcWrite(com.calsalia.app.maia.base.entity.NfcBean nfcBean, com.calsalia.app.maia.base.entity.MaiaNfcWriteCallback callback);

    void closeNfcRead();

    void stopNfcWrite();
}
