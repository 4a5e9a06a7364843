package com.calsalia.app.maia.webkit.callback;

import android.content.Intent;

/**
 * A registered "upload" handler that gets the photo (1502) and file (1503) results of its page.
 */
public interface IUploadCallBack {
    void setImageData(Intent data);

    void setFileData(Intent data);
}
