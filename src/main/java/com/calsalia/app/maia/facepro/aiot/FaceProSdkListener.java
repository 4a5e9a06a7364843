/*
 * Receives the success, cancel and fail outcomes of a liveness SDK run.
 */
package com.calsalia.app.maia.facepro.aiot;

import android.graphics.Bitmap;

import java.util.List;

public interface FaceProSdkListener {
    void onSuccess(List<Bitmap> bitmaps);

    void onCancel();

    void onFail();
}
