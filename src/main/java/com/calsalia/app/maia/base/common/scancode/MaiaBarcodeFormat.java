package com.calsalia.app.maia.base.common.scancode;

/**
 * 码制. The first entries follow com.google.zxing.BarcodeFormat in its order, since the ZXing page
 * maps a result by ordinal; MANUALLY_ENTER marks a code typed in by hand.
 */
public enum MaiaBarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION,
    MANUALLY_ENTER
}
