/*
 * Carries two int counters, backlogNum and toReadNum, each starting at 0 and changed only through
 * its own setter with no range check, so negative values are stored as given.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

@Keep
public class BacklogNumBean {

    /**
     * backlogNum : 0
     * toReadNum : 0
     */
    private int backlogNum;
    private int toReadNum;

    public int getBacklogNum() {
        return backlogNum;
    }

    public int getToReadNum() {
        return toReadNum;
    }

    public void setBacklogNum(int backlogNum) {
        this.backlogNum = backlogNum;
    }

    public void setToReadNum(int toReadNum) {
        this.toReadNum = toReadNum;
    }
}
