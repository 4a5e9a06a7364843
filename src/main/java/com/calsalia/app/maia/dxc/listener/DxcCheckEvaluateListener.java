/*
 * Callbacks for an evaluation check: start, success with flag, URL and tip text, or failure
 * message.
 */
package com.calsalia.app.maia.dxc.listener;

/**
 * 类名称：DxcCheckEvaluateListener
 * 类描述：评价监听器
 *
 */
public interface DxcCheckEvaluateListener {

    void onCheckEvaluateStart();

    void onCheckEvaluateSuccess(boolean needEval, String url, String floatingLayerWord);

    void onCheckEvaluateFail(String message);
}
