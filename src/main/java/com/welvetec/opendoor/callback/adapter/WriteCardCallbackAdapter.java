/*
 * Converts the process states of a write-card run into calls on IWriteCardCallback and, when
 * reportToServer is set, into ProcessReporter steps and records. handleState passes state 0 to
 * reportStep, which maps node codes to write steps. Every other state goes to reportError, which
 * picks a QDAccessResult for reportResult. reportResult acts once per adapter: it notifies the
 * callback and, when reporting, sends a type 102 record. The constructor opens a session only when
 * reporting is on.
 */
package com.welvetec.opendoor.callback.adapter;

import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.UserInfo2;
import com.welvetec.opendoor.bean.QDAccessResult;
import com.welvetec.opendoor.callback.IWriteCardCallback;
import com.welvetec.opendoor.callback.inner.ICardProcessCallback;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import data.stat.report.ProcessReporter.Step;
import lib.common.util.StringUtil;

public class WriteCardCallbackAdapter extends BaseCallbackAdapter implements ICardProcessCallback {

    /**
     * Supplies the outer app user id for records, so it is only read when reportToServer is true.
     */
    private UserInfo2 client;
    /**
     * 上报到云端服务
     */
    private boolean reportToServer;
    /**
     * 回调，自己的代码
     */
    private IWriteCardCallback callback;
    /**
     * 防止重复回调结果
     */
    private java.util.concurrent.atomic.AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * initSession runs only when reporting, matching the flag that guards every sendStep and
     * sendRecord call below.
     */
    public WriteCardCallbackAdapter(UserInfo2 client, boolean reportToServer, IWriteCardCallback callback) {
        this.client = client;
        this.reportToServer = reportToServer;
        this.callback = callback;
        if (reportToServer) {
            initSession();
        }
    }

    /**
     * 把写卡具体结果回调出去
     */
    @Override
    public void reportResult(String ssid, QDAccessResult result, String msg) {
        // Only the first result passes; later failures or acks do nothing, neither callback nor
        // record.
        if (completed.compareAndSet(false, true)) {
            if (callback != null) {
                callback.onWriteCardAck(result, msg);
            }
            if (reportToServer) {
                // The ssid is normalized only for the server record.
                ssid = StringUtil.formatSsid(ssid);
                // The record has type 102, no timestamp, the result's error code and message id
                // "0".
                sendRecord(client.getOuterAppUserId(), null, ssid, Integer.valueOf("102"), result.getErrCode(), "0");
            }
        }
    }

    /**
     * 感应卡片后，再次刷卡以写卡
     */
    @Override
    public void onRequestReadCard() {
        // The request to present the card again is forwarded on each call, even after a result.
        if (callback != null) {
            callback.onRequestReadCard();
        }
        if (reportToServer) {
            // Reported as the WRITE_CARD_RECEIVE_RESULT step.
            sendStep(Step.WRITE_CARD_RECEIVE_RESULT);
        }
    }

    @Override
    public void handleState(int errCode, int errState, String ssid, String msg) {
        // The first number printed is errCode and the second errState; a null ssid or msg prints
        // as NULL.
        Logdeal.D("WriteCardCallbackAdapter", String.format(Locale.US, "onState...state:%d, code:%d, ssid:%s, msg:%s", errCode, errState, ssid == null ? "NULL" : ssid, msg == null ? "NULL" : msg));

        // Non-zero states reach reportError even without reporting, so the callback still gets the
        // failure.
        if (errState == 0) {
            // 0成功、到达某一节点
            if (reportToServer) {
                reportStep(errCode);
            }
        } else {
            // 1失败、某一节点上无法进行后续操作，流程被中断
            // 2超时，某一节点上无法进行后续操作，流程被中断
            // 4断开连接
            reportError(errCode, errState, ssid);
        }
    }

    private void reportStep(int code) {
        // Codes 0 to 3 are the shared connection steps and 4 and 5 are the write request and its
        // ack; other codes send nothing.
        switch (code) {
            case 0:
                sendStep(Step.BLE_SCAN_DEVICE);
                break;
            case 1:
                sendStep(Step.BLE_SEND_ADVERTISER);
                break;
            case 2:
                sendStep(Step.BLE_CONNECT_DEVICE);
                break;
            case 3:
                sendStep(Step.BLE_DISCOVER_SERVICE);
                break;
            case 4:
                sendStep(Step.WRITE_CARD_SEND_REQUEST);
                break;
            case 5:
                sendStep(Step.WRITE_CARD_RECEIVE_ACK);
                break;
        }
    }

    private void reportError(int code, int errState, String ssid) {
        QDAccessResult result = null;
        // Unlike the standalone write table, failure code 1 here gives
        // ERROR_NO_BLUETOOTH_PERMISSION; unmatched failure codes give WRITE_CARD_FAIL.
        if (errState == 1) {
            switch (code) {
                case 1:
                    result = QDAccessResult.ERROR_NO_BLUETOOTH_PERMISSION;
                    break;
                case 3:
                    result = QDAccessResult.ERROR_CONNECT_BLE_FAILURE;
                    break;
                case 5:
                    result = QDAccessResult.ERROR_WRITE_BLE_DATA_EXCEPTION;
                    break;
                case 6:
                    result = QDAccessResult.ERROR_READ_BLE_DATA_EXCEPTION;
                    break;
                default:
                    result = QDAccessResult.WRITE_CARD_FAIL;
                    break;
            }
        } else if (errState == 2) {
            // Example: errState 2 with code 6 gives ERROR_RECEIVE_DATA_TIMEOUT, and with code 2 it
            // gives WRITE_CARD_TIMEOUT.
            switch (code) {
                case 1:
                    result = QDAccessResult.ERROR_NO_FIND_DEVICE;
                    break;
                case 3:
                    result = QDAccessResult.ERROR_CONNECT_BLE_TIMEOUT;
                    break;
                case 4:
                    result = QDAccessResult.ERROR_FIND_BLE_SERVICE_TIMEOUT;
                    break;
                case 5:
                    result = QDAccessResult.ERROR_SEND_DATA_TIMEOUT;
                    break;
                case 6:
                    result = QDAccessResult.ERROR_RECEIVE_DATA_TIMEOUT;
                    break;
                default:
                    result = QDAccessResult.WRITE_CARD_TIMEOUT;
                    break;
            }
        } else if (errState == 4) {
            result = QDAccessResult.ERROR_DISCONNECT_DEVICE_FAILURE;
        }
        // A non-zero state other than 1, 2 or 4 leaves result null, so nothing is reported and
        // completed stays false.
        if (result != null) {
            reportResult(ssid, result, "");
        }
    }
}
