/*
 * Exposes the scan hint string id under a local name.
 */
package app.main.modules.scan;

import app.scan.res.ScanResIdsD;

/**
 * 扫码页资源，取值见 ScanResIdsD
 */
public final class ScanStrings {

    public static final int scanHint = ScanResIdsD.scanHint;
}
