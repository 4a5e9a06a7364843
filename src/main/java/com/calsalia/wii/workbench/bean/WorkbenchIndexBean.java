/*
 * Groups an unread count, a WorkbenchTabsInfoBean of flags and a list of WorkbenchBannerBean
 * entries, each stored and returned as is by plain accessors.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WorkbenchIndexBean {

    /**
     * Reads 0 until set and is not derived from any other field here.
     */
    private int pendingReadNum;
    private WorkbenchTabsInfoBean workBenchDto;
    private List<WorkbenchBannerBean> rotationPictureDtos;

    public int getPendingReadNum() {
        return pendingReadNum;
    }

    public WorkbenchTabsInfoBean getWorkBenchDto() {
        return workBenchDto;
    }

    /**
     * Returns the stored list itself, null until set.
     */
    public List<WorkbenchBannerBean> getRotationPictureDtos() {
        return rotationPictureDtos;
    }

    public void setPendingReadNum(int pendingReadNum) {
        this.pendingReadNum = pendingReadNum;
    }

    public void setWorkBenchDto(WorkbenchTabsInfoBean workBenchDto) {
        this.workBenchDto = workBenchDto;
    }

    public void setRotationPictureDtos(List<WorkbenchBannerBean> rotationPictureDtos) {
        this.rotationPictureDtos = rotationPictureDtos;
    }
}
