/*
 * Finds a field declared on the object's runtime class itself, skipping inherited ones; a null
 * object or failed lookup yields null.
 */
package app.common.util;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static Field getDeclaredField(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        Class<?> cls = obj.getClass();
        try {
            return cls.getDeclaredField(fieldName);
        } catch (Exception e) {
            return null;
        }
    }
}
