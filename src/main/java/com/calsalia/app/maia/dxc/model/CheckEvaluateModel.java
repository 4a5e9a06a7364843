/*
 * Holds a response with a code, a message and an optional data block carrying an evaluation flag,
 * a jump URL and tip text. The three outer accessors read through to the data block and return ""
 * or false when it is absent, so callers need no null check on data.
 */
package com.calsalia.app.maia.dxc.model;

import java.io.Serializable;

/**
 * 类描述：评价模型
 */
public class CheckEvaluateModel implements Serializable {

    private int code;
    private CheckEvaluateDataModel data;
    private String msg;

    /**
     * 获取提示语
     */
    public String getFloatingLayerWord() {
        // A present data block can still return null from its own getters when the field itself is
        // null.
        if (null == data) {
            return "";
        }
        return data.getFloatingLayerWord();
    }

    /**
     * 获取跳转地址
     */
    public String getUrl() {
        if (null == data) {
            return "";
        }
        return data.getUrl();
    }

    /**
     * 是否需要评价
     */
    public boolean isNeedEval() {
        if (null == data) {
            return false;
        }
        return data.isNeedEval();
    }

    public static class CheckEvaluateDataModel implements Serializable {

        private String floatingLayerWord;
        private boolean needEval;
        private String url;

        public String getFloatingLayerWord() {
            return floatingLayerWord;
        }

        public String getUrl() {
            return url;
        }

        public boolean isNeedEval() {
            return needEval;
        }

    }
}
