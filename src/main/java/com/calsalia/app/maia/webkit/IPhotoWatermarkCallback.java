package com.calsalia.app.maia.webkit;

/**
 * The host's watermark text (content and address) for photos taken with a watermark.
 */
public interface IPhotoWatermarkCallback {
    void getWatermarkInfo(boolean showMark, InfoCallback callback);

    interface InfoCallback {
        void onInfoCallback(String markContent, String markAddress);
    }
}
