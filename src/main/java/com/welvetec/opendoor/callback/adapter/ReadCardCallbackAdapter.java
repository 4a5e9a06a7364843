/*
 * Turns the low-level process states of a read-card run into calls on the caller's
 * IReadCardCallback and, when reportToServer is set, into reports to ProcessReporter. handleState
 * splits on errState: 0 means a node was reached and goes to reportStep as a Step, while any other
 * state goes to reportError, which picks a QDAccessResult and passes it to reportResult.
 * reportResult hands the first result to the callback and, if reporting, sends a type 103 record.
 * The completed flag makes later results no-ops. The session is opened in the constructor only
 * when reporting is on.
 */
package com.welvetec.opendoor.callback.adapter;

import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.UserInfo2;
import com.welvetec.opendoor.bean.QDAccessResult;
import com.welvetec.opendoor.callback.IReadCardCallback;
import com.welvetec.opendoor.callback.inner.ICardProcessCallback;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import data.stat.report.ProcessReporter.Step;
import lib.common.util.StringUtil;

/**
 * 读卡流程适配器
 */

public class ReadCardCallbackAdapter extends BaseCallbackAdapter implements ICardProcessCallback {

    /**
     * Only read for its outer app user id when a record is sent, so it is used only with
     * reportToServer true.
     */
    private UserInfo2 client;
    /**
     * 上报到云端服务
     */
    private boolean reportToServer;
    /**
     * 回调，自己的代码
     */
    private IReadCardCallback callback;
    /**
     * 防止重复回调结果
     */
    private AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * initSession runs only when reporting; every sendStep and sendRecord call below sits behind
     * the same flag, so no report is sent without a session.
     */
    public ReadCardCallbackAdapter(UserInfo2 client, boolean reportToServer, IReadCardCallback callback) {
        this.client = client;
        this.reportToServer = reportToServer;
        this.callback = callback;
        if (reportToServer) {
            initSession();
        }
    }

    /**
     * 把读卡具体结果回调出去
     */
    @Override
    public void reportResult(String ssid, QDAccessResult result, String msg) {
        // Only the first call gets past this; for example, a timeout state arriving after a
        // failure state has already given a result does nothing, neither callback nor record.
        if (completed.compareAndSet(false, true)) {
            if (callback != null) {
                callback.onReadCardResult(result, msg);
            }
            if (reportToServer) {
                // The ssid is normalized only for the server record; the callback never receives
                // it.
                ssid = StringUtil.formatSsid(ssid);
                // The record has type 103, no timestamp, the result's own error code and message
                // id "0".
                sendRecord(client.getOuterAppUserId(), null, ssid, Integer.valueOf("103"), result.getErrCode(), "0");
            }
        }
    }

    /**
     * 请求刷卡，提示用户操作
     */
    @Override
    public void onRequestReadCard() {
        // Not guarded by the completed flag, so the prompt is forwarded even after a result has
        // been given.
        if (callback != null) {
            callback.onRequestReadCard();
        }
        if (reportToServer) {
            // The card prompt is reported as the READ_CARD_RECEIVE_RESULT step.
            sendStep(Step.READ_CARD_RECEIVE_RESULT);
        }
    }

    @Override
    public void handleState(int errCode, int errState, String ssid, String msg) {
        // The first number printed is errCode and the second errState; a null ssid or msg prints
        // as NULL.
        Logdeal.D("ReadCardCallbackAdapter", String.format(Locale.US, "onState...state:%d, code:%d, ssid:%s, msg:%s", errCode, errState, ssid == null ? "NULL" : ssid, msg == null ? "NULL" : msg));

        // Non-zero states go to reportError whether or not reporting is on, so the callback still
        // learns of a failure.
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
        // Codes 0 to 5 follow the run in order: scan, advertise, connect, discover service, send
        // request, receive ack; any other code reports nothing.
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
                sendStep(Step.READ_CARD_SEND_REQUEST);
                break;
            case 5:
                sendStep(Step.READ_CARD_RECEIVE_ACK);
                break;
        }
    }

    private void reportError(int code, int errState, String ssid) {
        QDAccessResult result = null;
        // Failure state: codes 1, 3, 5 and 6 have their own results and any other code becomes
        // READ_CARD_FAIL.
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
                    result = QDAccessResult.READ_CARD_FAIL;
                    break;
            }
        } else if (errState == 2) {
            // Timeout state: errState 2 with code 4 gives ERROR_FIND_BLE_SERVICE_TIMEOUT, while
            // code 2 has no case and gives READ_CARD_RESULT_TIMEOUT.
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
                    result = QDAccessResult.READ_CARD_RESULT_TIMEOUT;
                    break;
            }
        } else if (errState == 4) {
            result = QDAccessResult.ERROR_DISCONNECT_DEVICE_FAILURE;
        }
        // Any other non-zero state, such as 3, leaves result null, so no result is given and
        // completed stays false.
        if (result != null) {
            // Internal errors carry an empty message.
            reportResult(ssid, result, "");
        }
    }
}
