/*
 * Reports a platform's share outcome: cancel, an error with a code and a message, a missing app,
 * or success.
 */
package com.calsalia.app.maia.share.interfaces;

/**
 * 各平台分享结果的内部回调
 */
public interface ShareListener {
    void onCancel();

    void onError(String error, String message);

    void notInstalled();

    void onSuccess();
}
