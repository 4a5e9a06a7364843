/*
 * Mutable result holding two independent flags, success and error; create starts with success true
 * and error false, and each setter changes one flag without touching the other, so both can be
 * true.
 */
package com.calsalia.app.maia.webkit.common;

public class WebViewResult {

    private  boolean isSuccess;
    private  boolean isError;

    private WebViewResult(boolean isSuccess, boolean isError){
        this.isSuccess = isSuccess;
        this.isError = isError;
    }

    public static WebViewResult create(){
        return new WebViewResult(true,false);
    }

    public boolean isError() {
        return isError;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setError(boolean error) { isError = error;}

    public void setSuccess(boolean success) { isSuccess = success;}
}
