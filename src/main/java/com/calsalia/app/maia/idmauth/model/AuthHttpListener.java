/*
 * Callback pair for auth requests: a failure with a code and message, or a success with the typed
 * result.
 */
package com.calsalia.app.maia.idmauth.model;

public interface AuthHttpListener<T> {

    void onFailure(String code, String message);

    void onSuccess(T t);

}
