/*
 * Unlike Flutter's codec-based channel, events travel as plain Object[] arrays, this sink keeps
 * sending after endOfStream or cancel, and a second listen does not call onCancel first.
 */
package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's EventChannel: a caller on the other side starts listening with a
 * "listen" {@link MethodCall}; events then arrive on the messenger as {"event", value},
 * {"error", code, message, details} or {"end"}.
 */
public final class EventChannel {

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, new Object[]{"event", event}, null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, new Object[]{"error", errorCode, errorMessage, errorDetails}, null);
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, new Object[]{"end"}, null);
                    }
                });
                reply.reply(new Object[]{"success", null});
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                reply.reply(new Object[]{"success", null});
            } else {
                reply.reply(null);
            }
        });
    }
}
