/*
 * The periodic face-verification self-check result: a page address to open and a tip text.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 定期实人认证自检结果：认证页地址与提示
 */
public class CheckAuthBean {
    private String faceCertUrl;
    private String tips;

    public String getFaceCertUrl() {
        return faceCertUrl;
    }

    public void setFaceCertUrl(String faceCertUrl) {
        this.faceCertUrl = faceCertUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
