/*
 * The scanning library used by a scan page. ScanCodeService openPage and closePage take one of
 * these.
 */
package com.calsalia.app.maia.base.common.scancode;

/**
 * 扫码页使用的扫码库
 */
public enum LibraryType {
    ZXING,
    HUAWEI,
    HUAWEI_CUSTOM
}
