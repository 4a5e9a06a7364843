package com.calsalia.app.maia.base.common;

/**
 * Where a page's downloads go: into the app (local) or to the external browser.
 */
public enum DownFileType {
    local,
    broswer
}
