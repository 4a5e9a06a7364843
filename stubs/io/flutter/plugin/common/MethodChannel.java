/*
 * Unlike Flutter, replies are plain Object[] envelopes rather than encoded bytes, and any reply
 * that is not an Object[] is taken as not implemented, not only a null one.
 */
package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's MethodChannel over the in-process {@link BinaryMessenger}. A reply is an
 * Object[] envelope: {"success", result}, {"error", code, message, details} or null for
 * "not implemented".
 */
public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> deliver(reply, callback));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Object[]{"success", result});
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Object[]{"error", errorCode, errorMessage, errorDetails});
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                reply.reply(new Object[]{"error", "error", e.getMessage(), null});
            }
        });
    }

    static void deliver(Object reply, Result callback) {
        if (!(reply instanceof Object[])) {
            callback.notImplemented();
            return;
        }
        Object[] r = (Object[]) reply;
        if ("success".equals(r[0])) {
            callback.success(r[1]);
        } else {
            callback.error((String) r[1], (String) r[2], r[3]);
        }
    }
}
