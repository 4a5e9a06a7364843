package app.network.error;

/**
 * <p>网络请求失败监听.</p>
 */

public abstract class ErrorListener {
    /**
     * 处理网络请求异常
     * @param errorInfo 自定义错误信息
     */
    public abstract void handleError(ErrorInfo errorInfo);

}
