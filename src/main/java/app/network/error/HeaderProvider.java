/*
 * Supplies request headers as a map from name to value each time it is asked.
 */
package app.network.error;

import android.util.ArrayMap;

/**
 * 动态请求头提供类
 */
public interface HeaderProvider {
    ArrayMap<String, String> getHeader();
}
