package com.calsalia.app.maia.webkit.type;

/**
 * Which title bar a mini-app page shows. The ordinal travels in bundles (key page_cell_title_type).
 */
public enum PageCellTitleType {
    ENTRY_PAG,
    SECONDARY_PAG
}
