package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * describe todo list
 */
@Keep
public class TodoListBean {

    /**
     * Stored apart from backlogList; nothing here keeps it equal to the list's size, and it reads
     * 0 until set.
     */
    private int backlogNum;
    private String tip;
    private List<TodoBean> backlogList;

    public int getBacklogNum() {
        return backlogNum;
    }

    public String getTip() {
        return tip;
    }

    public List<TodoBean> getBacklogList() {
        return backlogList;
    }

    public void setBacklogNum(int backlogNum) {
        this.backlogNum = backlogNum;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setBacklogList(List<TodoBean> backlogList) {
        this.backlogList = backlogList;
    }


}
