package com.calsalia.app.maia.base.entity;

/**
 * Commands sent to the open pages: go back, close, reload.
 */
public enum FunType {
    back,
    close,
    reload
}
