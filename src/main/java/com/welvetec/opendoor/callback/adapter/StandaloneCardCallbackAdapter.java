/*
 * Maps the process states of a standalone card run onto IStandaloneCardCallback, with no server
 * reporting and no session. Only non-zero states are acted on. The operation stored in the bundle
 * picks one of three lookup tables, for read, write or delete, which turn the state and code into
 * a QDAccessResult. Results from these tables and success acks passed in from outside both go
 * through onHandleCardAck. There the completed flag lets only the first one reach the caller.
 */
package com.welvetec.opendoor.callback.adapter;

import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.bean.QDAccessResult;
import com.welvetec.opendoor.bundle.StandaloneCardBundle;
import com.welvetec.opendoor.callback.IStandaloneCardCallback;
import com.welvetec.opendoor.core.callback.IProcessStateCallback;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单机卡读、写、删卡适配器
 */

public class StandaloneCardCallbackAdapter implements IProcessStateCallback, IStandaloneCardCallback {

    /**
     * Read on each failure state for its operation: 1 read, 2 write, 3 delete.
     */
    private StandaloneCardBundle bundle;
    /**
     * 回调，自己的代码
     */
    private IStandaloneCardCallback callback;
    /**
     * 防止重复回调结果
     */
    private AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * Neither value is checked here; a null callback only means results are dropped, but
     * handleState needs a non-null bundle once a non-zero state arrives.
     */
    public StandaloneCardCallbackAdapter(StandaloneCardBundle bundle, IStandaloneCardCallback callback) {
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void handleState(int errCode, int errState, String ssid, String msg) {
        // The first number printed is errCode and the second errState; a null ssid or msg prints
        // as NULL.
        Logdeal.D("StandaloneCardCallbackAdapter", String.format(Locale.US, "onState...state:%d, code:%d, ssid:%s, msg:%s", errCode, errState, ssid == null ? "NULL" : ssid, msg == null ? "NULL" : msg));

        // State 0, a reached node, is only logged, so progress is never forwarded to the caller.
        if (errState != 0) {
            // 0成功、到达某一节点
            // 1失败、某一节点上无法进行后续操作，流程被中断
            // 2超时，某一节点上无法进行后续操作，流程被中断
            // 4断开连接
            QDAccessResult result = null;
            int operation = bundle.getOperation();
            // 1读卡、2写卡、3删卡
            switch (operation) {
                case 1:
                    result = readErrorResult(errCode, errState, ssid);
                    break;
                case 2:
                    result = writeErrorResult(errCode, errState, ssid);
                    break;
                case 3:
                    result = deleteErrorResult(errCode, errState, ssid);
                    break;
            }
            // A null result also comes from an unmapped state such as 3, which likewise gives the
            // caller nothing.
            if (result != null) {
                // Failures pass card id 0 because no card was read.
                onHandleCardAck(operation, result, 0);
            }
        }
    }


    /**
     * Same table as the read-card adapter; for example, errState 1 with code 3 gives
     * ERROR_CONNECT_BLE_FAILURE, and errState 1 with code 2 gives READ_CARD_FAIL. The ssid
     * argument is not used by any of the three tables.
     */
    private QDAccessResult readErrorResult(int errCode, int errState, String ssid) {
        QDAccessResult result = null;
        if (errState == 1) {
            switch (errCode) {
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
            switch (errCode) {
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

        return result;
    }

    /**
     * Unlike the read table, failure code 1 has no case of its own here, so errState 1 with code 1
     * gives WRITE_CARD_FAIL.
     */
    private QDAccessResult writeErrorResult(int errCode, int errState, String ssid) {
        QDAccessResult result = null;
        if (errState == 1) {
            switch (errCode) {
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
            // Timeout codes 1, 3, 4, 5 and 6 match the read table; any other code gives
            // WRITE_CARD_TIMEOUT.
            switch (errCode) {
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
            // Disconnect, errState 4, gives the same result for every operation and ignores the
            // code.
            result = QDAccessResult.ERROR_DISCONNECT_DEVICE_FAILURE;
        }

        return result;
    }

    /**
     * Same shape as the write table, but unmatched failures give DELETE_CARD_FAIL and unmatched
     * timeouts give DELETE_CARD_RESULT_TIMEOUT.
     */
    private QDAccessResult deleteErrorResult(int errCode, int errState, String ssid) {
        QDAccessResult result = null;
        if (errState == 1) {
            switch (errCode) {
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
                    result = QDAccessResult.DELETE_CARD_FAIL;
                    break;
            }
        } else if (errState == 2) {
            switch (errCode) {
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
                    result = QDAccessResult.DELETE_CARD_RESULT_TIMEOUT;
                    break;
            }
        } else if (errState == 4) {
            result = QDAccessResult.ERROR_DISCONNECT_DEVICE_FAILURE;
        }

        return result;
    }

    @Override
    public void onHandleCardAck(int operation, QDAccessResult result, long cardId) {
        // The first call wins whichever path it comes from; if an error arrived first, a later
        // success ack with a real card id is dropped, and the reverse holds too.
        if (completed.compareAndSet(false, true)) {
            if (callback != null) {
                callback.onHandleCardAck(operation, result, cardId);
            }
        }
    }
}
