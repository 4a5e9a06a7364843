// Stand-in for the iFlytek MSC SDK result holder com.iflytek.cloud.RecognizerResult (json text).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
