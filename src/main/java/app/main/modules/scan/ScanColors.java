/*
 * Gives the scan page's corner color a local name.
 */
package app.main.modules.scan;

import app.scan.res.ScanResIdsA;

/**
 * 扫码页资源，取值见 ScanResIdsA
 */
public final class ScanColors {

    public static final int cornerColor = ScanResIdsA.appPrimary;
}
