/*
 * Status codes and messages that the file handler sends back to the page through its callback.
 */
package com.calsalia.app.maia.webkit.handler;

public enum OpenFileStatus implements TypeStatus{
    SUCCESS(0,"成功"),
    PARAM_FILE_URL_ERROR(1000,"url非法传参");
    private int status;
    private String message;
    OpenFileStatus(int status,String message){
        this.status=status;
        this.message=message;
    }
    @Override
    public String message() {
        // Null-safe, so callers always get a string.
        return message==null?"":message;
    }
    @Override
    public int status() {
        return status;
    }
}
