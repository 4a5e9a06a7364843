package com.calsalia.app.maia.webkit.type;

/**
 * Which kind of mini-app page a screen holds. The ordinal travels in bundles (key page_cell_type).
 */
public enum PageCellType {
    ENTRY_PAG,
    SECONDARY_PAG,
    REDIRECT_PAG,
    RELAUNCH_PAG
}
