package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding's BinaryMessenger (no engine): messages travel in process
 * between the handlers registered on one side of a channel and a caller on the other side.
 * Messages are plain objects here, since there is no Dart side to encode them for.
 */
public interface BinaryMessenger {

    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Sends a message from the native side to the other side of the channel. */
    void send(String channel, Object message, BinaryReply callback);

    /** Registers the native handler for messages arriving on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
