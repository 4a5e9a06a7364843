/*
 * Exposes the scan activity layout id under a local name.
 */
package app.main.modules.scan;

import app.scan.res.ScanResIdsC;

/**
 * 扫码页资源，取值见 ScanResIdsC
 */
public final class ScanLayouts {

    public static final int activityScan = ScanResIdsC.activityScan;
}
