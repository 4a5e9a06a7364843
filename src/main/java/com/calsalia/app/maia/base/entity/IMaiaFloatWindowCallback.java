package com.calsalia.app.maia.base.entity;

/**
 * The host reopens a page kept in the float window.
 */
public interface IMaiaFloatWindowCallback {
    void onPageOpen(WebFloatBean webFloatBean, String floatWindowId);
}
