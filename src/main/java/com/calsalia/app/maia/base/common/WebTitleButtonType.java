package com.calsalia.app.maia.base.common;

/**
 * The default left button of a page's title bar (bundle key title_bar_button_type).
 */
public enum WebTitleButtonType {
    back,
    close,
    backclose
}
