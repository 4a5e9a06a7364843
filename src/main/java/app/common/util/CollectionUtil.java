/*
 * Helpers for collection emptiness, size and indexed access that accept null.
 */
package app.common.util;

import java.util.Collection;
import java.util.List;

/**
 * <p>集合工具类.</p>
 */

public class CollectionUtil {

    /**
     * 判断集合对象是否为空
     * @param list 集合对象
     */
    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
    public static int sizeOf(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null instead of throwing for a null list or an index outside 0 to size-1; for a list
     * of size 3, position 3 gives null.
     */
    public static <T> T getItemAt(List<T> list, int position) {
        int size = sizeOf(list);
        return size == 0 ? null : (position < 0 || position >= size) ? null : list.get(position);
    }
}
