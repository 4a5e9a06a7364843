package app.callback;

import java.util.Map;

/**
 * 带结果的回调
 */
public interface ResultCallback {
    /**
     * 返回结果
     *
     * @param resultData 结果数据
     */
    void deliver(Map<String, Object> resultData);
}
