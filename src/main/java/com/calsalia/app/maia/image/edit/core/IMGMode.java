package com.calsalia.app.maia.image.edit.core;

/**
 * 编辑模式
 */
public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
