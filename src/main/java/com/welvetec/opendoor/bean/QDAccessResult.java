/*
 * A fixed list of outcomes, each pairing a numeric code with a user-facing message. Codes 100 to
 * 131 come in pairs per operation, failure first and then timeout: 10x opens a door, 11x reads a
 * card, 12x writes one and 13x deletes one. Codes 201 to 210 are Bluetooth link and transfer
 * errors.
 */
package com.welvetec.opendoor.bean;

/**
 * Result of an open-door or card flow: a code and a message. Only SUCCESS counts as success.
 */
public enum QDAccessResult {
    SUCCESS(0, "成功"),
    OPEN_DOOR_FAIL(100, "开门失败"),
    OPEN_DOOR_TIMEOUT(101, "开门超时"),
    READ_CARD_FAIL(110, "读卡失败"),
    READ_CARD_RESULT_TIMEOUT(111, "读卡超时"),
    WRITE_CARD_FAIL(120, "写卡失败"),
    WRITE_CARD_TIMEOUT(121, "写卡超时"),
    DELETE_CARD_FAIL(130, "删卡失败"),
    DELETE_CARD_RESULT_TIMEOUT(131, "删卡超时"),
    ERROR_NO_BLUETOOTH_PERMISSION(201, "蓝牙不可用或无权限"),
    ERROR_NO_FIND_DEVICE(202, "附近没有找到门禁设备"),
    ERROR_CONNECT_BLE_FAILURE(203, "连接设备失败"),
    ERROR_CONNECT_BLE_TIMEOUT(204, "连接设备超时"),
    ERROR_FIND_BLE_SERVICE_TIMEOUT(205, "查找设备服务超时"),
    ERROR_WRITE_BLE_DATA_EXCEPTION(206, "发送数据异常"),
    ERROR_SEND_DATA_TIMEOUT(207, "发送数据超时"),
    ERROR_READ_BLE_DATA_EXCEPTION(208, "接收数据异常"),
    ERROR_RECEIVE_DATA_TIMEOUT(209, "接收数据超时"),
    ERROR_DISCONNECT_DEVICE_FAILURE(210, "设备连接已断开");

    private final int errCode;
    private final String errMsg;

    QDAccessResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Comparing identity is exact because each enum constant is a single instance.
     */
    public boolean isSuccess() {
        return this == SUCCESS;
    }
}
