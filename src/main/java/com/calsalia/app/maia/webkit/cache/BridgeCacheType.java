package com.calsalia.app.maia.webkit.cache;

/**
 * The kinds of cached files a page may clear (resource/delete resourceType 2..6).
 */
public enum BridgeCacheType {
    DOWNLOAD,
    PHOTO,
    ZIP,
    AUDIO,
    VIDEO
}
