package com.calsalia.app.maia.base.common;

/**
 * Where the web kit keeps its files: the default shared root or the app sandbox.
 */
public enum RootFileType {
    DEFAULT,
    SANDBOX
}
