package app.callback;

/**
 * 接口请求回调
 *
 * @param <T> 响应结果类型
 */
public interface RequestCallback<T> {
    /**
     * 请求成功
     *
     * @param response 请求响应数据
     */
    void onSuccess(T response);

    /**
     * 请求错误
     *
     * @param message 错误信息
     */
    void onError(String message);
}
