package com.calsalia.app.maia.webkit;

import com.calsalia.app.maia.base.entity.ResultMessage;

/**
 * A handler that gets the page's activity results it did not ask for itself.
 */
public interface IResultListener {
    void onResult(ResultMessage resultMessage);
}
