package com.calsalia.app.maia.webkit.handler;

/**
 * A reply status sent back to JS: its code and message.
 */
public interface TypeStatus {
    int status();

    String message();
}
