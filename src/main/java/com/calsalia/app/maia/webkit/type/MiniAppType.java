package com.calsalia.app.maia.webkit.type;

/**
 * How a mini-app is hosted: each in its own task, or all pages stacked in one task.
 * The ordinal travels in bundles (key miniapp_type).
 */
public enum MiniAppType {
    NEW_TASK,
    STAND
}
