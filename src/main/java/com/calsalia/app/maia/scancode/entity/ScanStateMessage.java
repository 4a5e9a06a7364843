package com.calsalia.app.maia.scancode.entity;

/**
 * 扫码页状态消息: type 1 pauses the scan, type 0 resumes it.
 */
public class ScanStateMessage {
    public int type;
}
