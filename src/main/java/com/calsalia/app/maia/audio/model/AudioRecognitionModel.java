/*
 * Serializable response of the speech recognition request: a result code, message and URL, plus a
 * nested data part holding a status and the recognized text.
 */
package com.calsalia.app.maia.audio.model;

import java.io.Serializable;

public class AudioRecognitionModel implements Serializable {

    private int code;
    private AudioRecognitionDataModel data;
    private String message;
    private String url;

    public int getCode() {
        return code;
    }

    public AudioRecognitionDataModel getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null-safe shortcut that gives null instead of throwing when the response has no data part.
     */
    public String getText() {
        return data == null ? null : data.getText();
    }

    public String getUrl() {
        return url;
    }

    public static class AudioRecognitionDataModel implements Serializable {

        private int status;
        private String text;

        public int getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }
    }
}
