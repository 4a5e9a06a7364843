/*
 * Holds two fixed, unmodifiable groups of barcode formats: four two-dimensional symbologies and
 * nine one-dimensional ones. The private constructor prevents any instance, so the lists are used
 * only through the static fields.
 */
package com.calsalia.app.maia.scancode.zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * 码制分组
 */
public final class DecodeFormatManager {

    /**
     * Wrapped as unmodifiable, so any add or remove throws UnsupportedOperationException.
     */
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.AZTEC, BarcodeFormat.PDF_417));

    public static final Collection<BarcodeFormat> BAR_CODE_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));

    private DecodeFormatManager() {
    }
}
