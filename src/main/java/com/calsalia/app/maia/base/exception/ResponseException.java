package com.calsalia.app.maia.base.exception;

/**
 * A failed request with the server's (or the network layer's) code and message.
 */
public class ResponseException extends Exception {

    private final String code;

    public ResponseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ResponseException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
