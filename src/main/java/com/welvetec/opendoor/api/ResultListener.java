/*
 * Delivers async results: onSuccess with data, or onError with a code and message.
 */
package com.welvetec.opendoor.api;

public interface ResultListener<T> {

    void onSuccess(T t);

    void onError(int code, String msg);
}
