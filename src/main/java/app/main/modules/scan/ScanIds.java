/*
 * Gives the scan page's back button, barcode view and title view ids local names, each copied from
 * ScanResIdsB.
 */
package app.main.modules.scan;

import app.scan.res.ScanResIdsB;

/**
 * 扫码页资源，取值见 ScanResIdsB
 */
public final class ScanIds {

    public static final int backButton = ScanResIdsB.scanBackButton;
    public static final int decoratedBarcodeView = ScanResIdsB.scanDecoratedBarcodeView;
    public static final int titleView = ScanResIdsB.scanTitleView;
}
