/*
 * Scan modes, each with a short title returned by getTips and a hint text returned by
 * getTipFrameTxt, which every constant overrides. All and BAR_CODE return the same hint text.
 */
package com.calsalia.app.maia.base.common.scancode;

public enum SupportType {

    All("扫二维码/条码"){
        @Override
        public String getTipFrameTxt() {
            return "请将条码放入框内进行扫描";
        }
    },
    QR_CODE("扫二维码"){
        @Override
        public String getTipFrameTxt() {
            return "请将二维码放入框内进行扫描";
        }
    },
    BAR_CODE("扫条码"){
        @Override
        public String getTipFrameTxt() {
            return "请将条码放入框内进行扫描";
        }
    };

    private String tips;


    SupportType(String tips) {
        this.tips = tips;
    }


    public abstract String getTipFrameTxt();


    public String getTips() {
        return tips;
    }
}
