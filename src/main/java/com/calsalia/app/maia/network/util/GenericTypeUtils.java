/*
 * Reads, at runtime, the type arguments an object's class gave to its generic superclass or to the
 * interfaces it declares, for callers that need a target type to parse into. The object-based
 * methods use the declared interfaces when there are any, and otherwise the superclass. The
 * "second" variants return the first argument nested inside the first argument. Lookups that find
 * no parameterized type throw IllegalArgumentException, and a null object fails at getClass with
 * NullPointerException.
 */
package com.calsalia.app.maia.network.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypeUtils {

    /**
     * Only the direct superclass is read, so the argument must be fixed where the class is
     * declared: an anonymous new Base<User>() {} yields User, while a non-generic superclass
     * throws.
     */
    public static <T> Type getClassFirstGenericType(T object) throws IllegalArgumentException {
        Class<?> aClass = object.getClass();
        Type type = aClass.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types.length > 0) {
                return types[0];
            } else {
                throw new IllegalArgumentException("未指定泛型类型");
            }
        } else {
            throw new IllegalArgumentException("未指定泛型类型");
        }
    }

    /**
     * This is not the superclass's second argument: for a class extending Base<List<User>> the
     * outer argument is List<User> and the result is User, while Base<User> throws because User is
     * not parameterized.
     */
    public static <T> Type getClassSecondGenericType(T object) throws IllegalArgumentException {
        Class<?> aClass = object.getClass();
        Type type = aClass.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type temp;
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types.length > 0) {
                temp = types[0];
            } else {
                throw new IllegalArgumentException("未指定泛型类型");
            }

            if (temp instanceof ParameterizedType) {
                Type[] types1 = ((ParameterizedType) temp).getActualTypeArguments();
                if (types1.length > 0) {
                    return types1[0];
                } else {
                    throw new IllegalArgumentException("未指定多重泛型类型");
                }
            } else {
                throw new IllegalArgumentException("未指定多重泛型类型");
            }
        } else {
            throw new IllegalArgumentException("未指定泛型类型");
        }
    }

    /**
     * getGenericInterfaces lists only the interfaces the class itself declares, so once it
     * declares any, the superclass is never consulted.
     */
    public static <T> Type getFirstGenericType(T object) throws IllegalArgumentException {
        Type[] types = object.getClass().getGenericInterfaces();
        if (types.length > 0) {
            return getInterfaceFirstGenericType(types);
        } else {
            return getClassFirstGenericType(object);
        }
    }

    /**
     * Each interface overwrites result, so the last one in declaration order wins. Any
     * non-parameterized interface in the array throws, even if another one carries an argument,
     * and an empty array returns null.
     */
    public static Type getInterfaceFirstGenericType(Type[] types) throws IllegalArgumentException {
        Type result = null;
        for (Type type : types) {
            if (type instanceof ParameterizedType) {
                Type[] types1 = ((ParameterizedType) type).getActualTypeArguments();
                if (types1.length > 0) {
                    result = types1[0];
                } else {
                    throw new IllegalArgumentException("未指定泛型类型");
                }
            } else {
                throw new IllegalArgumentException("未指定泛型类型");
            }
        }
        return result;
    }

    /**
     * Same loop with the nesting of getClassSecondGenericType: implements Callback<List<User>>
     * gives User, and again the last interface wins.
     */
    public static Type getInterfaceSecondGenericType(Type[] types) throws IllegalArgumentException {
        Type result = null;
        for (Type type : types) {
            if (type instanceof ParameterizedType) {
                Type temp;
                Type[] types1 = ((ParameterizedType) type).getActualTypeArguments();
                if (types1.length > 0) {
                    temp = types1[0];
                } else {
                    throw new IllegalArgumentException("未指定泛型类型");
                }

                if (temp instanceof ParameterizedType) {
                    Type[] types2 = ((ParameterizedType) temp).getActualTypeArguments();
                    if (types2.length > 0) {
                        result = types2[0];
                    } else {
                        throw new IllegalArgumentException("未指定多重泛型类型");
                    }
                } else {
                    throw new IllegalArgumentException("未指定多重泛型类型");
                }
            } else {
                throw new IllegalArgumentException("未指定泛型类型");
            }
        }
        return result;
    }

    public static <T> Type getSecondGenericType(T object) throws IllegalArgumentException {
        Type[] types = object.getClass().getGenericInterfaces();
        if (types.length > 0) {
            return getInterfaceSecondGenericType(types);
        } else {
            return getClassSecondGenericType(object);
        }
    }
}
