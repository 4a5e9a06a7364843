/*
 * Names the two face flows. Each constant also carries mutable per-flow data: flow id, start
 * times, retry count and lists of action timestamps. Enum constants exist once per process, so
 * this data is shared by every caller and remains until it is overwritten. The setters for flow
 * id, start time and SDK start time return the constant so they can be chained, as
 * FPEnvSettings.initProductType does.
 */
package com.calsalia.app.maia.facepro.config;

import android.util.ArrayMap;

import java.util.ArrayList;

public enum FPProductType {
    /**
     * getName gives "verify" for this constant.
     */
    verify(0, "verify"),//刷脸
    /**
     * getName gives "liveness" here, which differs from the constant name "recognition" returned
     * by name().
     */
    recognition(1, "liveness");//录脸

    private int num;
    private String name;
    private String flowId;
    private long startTime;
    private long startSDKTime;
    private int retryCount;

    /**
     * The timestamp lists and the map start as null and are only set through their setters, so a
     * reader must handle null.
     */
    private ArrayList<Long> firstStepActionTimes;
    private ArrayList<Long> mouthActionTimes;
    private ArrayMap<Integer, ArrayList<Long>> allActionTimes;

    FPProductType(int num, String name) {
        this.num = num;
        this.name = name;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public FPProductType setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getStartSDKTime() {
        return startSDKTime;
    }

    public FPProductType setStartSDKTime(long startSDKTime) {
        this.startSDKTime = startSDKTime;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Unlike the other setters, this one does not return the constant, so it cannot be chained.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public ArrayList<Long> getFirstStepActionTimes() {
        return firstStepActionTimes;
    }

    public void setFirstStepActionTimes(ArrayList<Long> firstStepActionTimes) {
        this.firstStepActionTimes = firstStepActionTimes;
    }

    public ArrayList<Long> getMouthActionTimes() {
        return mouthActionTimes;
    }

    public void setMouthActionTimes(ArrayList<Long> mouthActionTimes) {
        this.mouthActionTimes = mouthActionTimes;
    }

    public ArrayMap<Integer, ArrayList<Long>> getAllActionTimes() {
        return allActionTimes;
    }

    public void setAllActionTimes(ArrayMap<Integer, ArrayList<Long>> allActionTimes) {
        this.allActionTimes = allActionTimes;
    }

    public FPProductType setFlowId(String flowId) {
        this.flowId = flowId;
        return this;
    }
}
