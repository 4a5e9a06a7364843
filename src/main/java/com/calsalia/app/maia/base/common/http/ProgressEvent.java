package com.calsalia.app.maia.base.common.http;

/**
 * One progress step: percent done, bytes moved so far and in all, and whether it is finished.
 */
public class ProgressEvent {
    public int progress;
    public int has;
    public int total;
    public boolean done;
}
