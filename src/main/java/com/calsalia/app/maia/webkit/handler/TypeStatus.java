package com.calsalia.app.maia.webkit.handler;

/**
 * A reply status sent back to JS: its code and message.
 */
public interface TypeStatus {
    int status();

    String message();

    /** A new status with this code and message; the shared enum constants stay as they are. */
    static TypeStatus of(final int status, final String message) {
        return new TypeStatus() {
            @Override
            public String message() {
                return message;
            }

            @Override
            public int status() {
                return status;
            }
        };
    }
}
