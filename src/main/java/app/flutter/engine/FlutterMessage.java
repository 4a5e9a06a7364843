/*
 * Holds a message for Flutter (a name, a parameter map and an int type) made through Builder,
 * which starts with a null name, an empty map and type 0. build hands over the builder's own map,
 * so two builds without a new setParams call share one map, and changes made through getParams
 * show in the message.
 */
package app.flutter.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * 发往 Flutter 的消息：名称、参数与类型。
 */
public class FlutterMessage {
    private final String name;
    private final Map<String, Object> params;
    private final int type;

    private FlutterMessage(Builder builder) {
        this.name = builder.name;
        this.params = builder.params;
        this.type = builder.type;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    public static class Builder {
        private String name;
        private Map<String, Object> params = new HashMap<>();
        private int type;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Copies into a new map with String.valueOf keys: {1: a, null: b} becomes {"1": a, "null":
         * b}. Keys 1 and "1" collide, and the one iterated last wins. A null map leaves params
         * empty.
         */
        public Builder setParams(Map params) {
            this.params = new HashMap<>();
            if (params != null) {
                for (Object key : params.keySet()) {
                    this.params.put(String.valueOf(key), params.get(key));
                }
            }
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public FlutterMessage build() {
            return new FlutterMessage(this);
        }
    }
}
